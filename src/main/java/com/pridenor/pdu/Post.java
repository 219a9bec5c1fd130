/*
 * Sends a multipart/form-data POST to the URL held in CS and hands the response text to a
 * PostListener. Callers construct it, queue text parts with AddField and files with AddFile, set
 * the listener, then call GO. GO appends two language fields, checks connectivity and either runs
 * Async_UpLoad or reports null at once. The task writes every field part, then every file in
 * chunks, reads the whole reply and calls OnFinish from onPostExecute. OnFinish receives null
 * whenever the connection or stream fails.
 */
package com.pridenor.pdu;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

public class Post {
    PostListener postListener ;
    /**
     * Static, so it is shared by all instances: GO reads whichever context the most recently
     * constructed Post stored.
     */
    static Context context;
    Async_UpLoad async_upLoad ;
    private boolean ShowPGD = true ;
    private boolean Finished=false;
    HttpURLConnection httpURLConnection ;

    /**
     * GO clears this for fields whose key contains "Json" and whose value contains "Notice". That
     * silences request logging and skips Run_NoNet.
     */
    boolean ShowLog =true ;

    long TimeStart ,TimeEnd;
    /**
     * Delay in milliseconds used by the pre-execute timer; static, so one value serves every Post.
     */
    static long TimeBeforePGD =1500;//1500ms

    /**
     * Form-data names meant for AddFile's Type argument; "ImageFile[]" uses the bracket form that
     * lets several files share one name.
     */
    static final String Type_UserCover ="CoverPhoto" ;
    static final String Type_ImageFile  = "ImageFile[]" ;
    static final String Type_SoundFile = "SoundFile"  ;

    ArrayList<Field> AL_Field = new ArrayList<Field>();
    ArrayList<FileToUL> AL_FileToUL = new ArrayList<FileToUL>();
    String CS ;
    PostOptions postOptions ;
    /**
     * Called by GO when there is no network and ShowLog is still true; it must be set before then.
     */
    public static Runnable Run_NoNet;

    static class PostOptions{
        boolean CancelAble ;
        boolean CancelAsk ;
        String CancelAskMsg;
        boolean ShowPGD ;
    }
    interface PostListener{
        void OnFinish(String Response);
    }

    //region Construct Functions
    public Post(Context Input_Context, String Input_CS){
        context = Input_Context ;
        CS  = Input_CS ;
        ShowPGD = true ;
    }

    public Post(Context Input_Context, String Input_CS , boolean showPGD){
        context = Input_Context ;
        CS  = Input_CS ;
        ShowPGD = showPGD;
    }

    public Post(Context Input_Context, String Input_CS , int TimeBeforePGD){
        context = Input_Context ;
        CS  = Input_CS ;
        ShowPGD = true ;
        // TimeBeforePGD is static, so this value also applies to every later Post.
        this.TimeBeforePGD=TimeBeforePGD;
    }

    public Post(Context Input_Context, String Input_CS , PostOptions postOptions_In ){
        try{
            context = Input_Context ;
            CS  = Input_CS ;
            postOptions = postOptions_In ;
            // If postOptions_In is null, context and CS are already set, this read throws and is
            // logged, and ShowPGD keeps its default true.
            ShowPGD = postOptions.ShowPGD ;
        }  catch  (Exception ex){
            Log.d(All.tag,"errors from post postOptions=>"+ex.toString());

        }//catch  (Exception ex){

    }
    //endregion Construct Functions

    public void SetPostListener(PostListener listener){
        this.postListener=listener;
    }

    void AddField(String Key , String Value){
        Field field =new Field();
        field.Key=Key;
        field.Value= Value;
        AL_Field.add(field);
    }

    /**
     * In the request, Type becomes the part's name and Name its filename, so FormData_Name is sent
     * as the filename.
     */
    void AddFile(String FormData_Name , File Path , String Type){
        FileToUL fileToUL = new FileToUL();
        fileToUL.Name = FormData_Name;
        fileToUL.Path = Path;
        fileToUL.Type=Type;
        AL_FileToUL.add(fileToUL);
    }

    /**
     * GO adds the language fields each time it runs. A listener must be set beforehand, because
     * both outcomes end in OnFinish.
     */
    void GO(){
        //Always add lan
        AddField("LanNO",""+ Lan.LanNO);
        AddField("Lan_Android", Locale.getDefault().toString());

        // For example, key "Json_Data" with a value containing "Notice" turns logging off for the
        // whole request.
        for(Field field : AL_Field){
            if(field.Key.contains("Json") && field.Value.contains("Notice")){
                ShowLog =false ;
            }
        }

        //check internet
        ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        // When offline, the listener gets null at once, on the calling thread, and no request is
        // made.
        if( info != null && info.isConnected()){
            async_upLoad  = new Async_UpLoad();
            async_upLoad.execute();
        }else {
            if(ShowLog){
                Run_NoNet.run();
            }
            postListener.OnFinish(null);
        }// if( info != null && info.isConnected()){
    }//void GO(){

    void Cancel(){
        try{
            // Passing true also interrupts the worker. If GO never started the task, the call
            // throws and the catch only logs it.
            async_upLoad.cancel(true);
            if(httpURLConnection!=null){
                httpURLConnection.disconnect();
            }
        } catch (Exception e) {
            Log.d(PDU.tag,"2239");
        }

    }//void Cancel()

    private class Field{
        String Key , Value ;
    }//private class Field{

    private class FileToUL{
        File Path;
        String Name ;//file name
        String Type ;//form-data name
    }//for upload file

    /**
     * AsyncTask runs doInBackground on a worker thread and onPostExecute on the main thread, so
     * OnFinish can touch views directly.
     */
    private class Async_UpLoad extends AsyncTask<String, Void, String>{
        String Response ;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            TimeStart =System.currentTimeMillis();
            if(ShowLog){
                String s ="CS=>"+ CS +" showPGD=>"+ ShowPGD;
                Log.d( All.tag, s);
            }
            if(ShowPGD ){
                try{
                    new CountDownTimer(Post.TimeBeforePGD, Post.TimeBeforePGD) {
                        @Override
                        public void onTick(long l) {}
                        @Override
                        public void onFinish() {
                        }//public void onFinish() {
                    }.start();
                } catch (Exception e) {
                    Log.d( All.tag,"Errors In Pre Post PGD =>"+ e.toString());
                    Log.d( All.tag,"Errors In Pre Post PGD CS=>"+CS );
                }

            }//if(ShowPGD ){
        }//protected void onPreExecute() {

        @Override
        protected String doInBackground(String... strings) {
            // The returned string is unused; the reply travels through the Response field, which
            // stays null if the upload failed.
            Upload_InAsync( CS );
            return  "";
        }//protected String doInBackground(String... strings) {

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Finished=true;
            try{
                if(ShowPGD){
                    new CountDownTimer(60000, 100) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                        }
                    }.start();
                }
            } catch (Exception e) {
                Log.d( All.tag,"Errors Post PGD=>"+ e.toString());
            }
            TimeEnd=System.currentTimeMillis();
            // Runs even when Upload_InAsync failed, in which case Response is null.
            postListener.OnFinish(Response);
        }//protected void onPostExecute(String s) {

        void Upload_InAsync(final String CS)  {
            try{
                URL url = new URL(CS);
                String boundary = "---------------------------7dd19a1a5a0d2c";   //data splite
                String data="", Boundary="", EndBoundary="";
                httpURLConnection = null;
                // The URL scheme picks the connection type: "http:" gives a plain
                // HttpURLConnection, and "https:/" casts to HttpsURLConnection.
                if(CS.contains("http:")){
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                }
                if( CS.contains("https:/")){
                    httpURLConnection = (HttpsURLConnection) url.openConnection();
                }

                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setUseCaches(false);
                // Both connect and read timeouts are 5000 ms.
                httpURLConnection.setConnectTimeout(5*1000);
                httpURLConnection.setReadTimeout(5*1000);
                // A chunk length of 0 selects the default chunk size, so the body streams without
                // a Content-Length and is not buffered in memory.
                httpURLConnection.setChunkedStreamingMode(0);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
                httpURLConnection.setRequestProperty("Charset", "UTF-8");
                httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary="+ boundary);

                DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
                // Each field becomes one part: a boundary line, a Content-Disposition header with
                // the key, a text/plain header, a blank line, the value as UTF-8 bytes and a
                // closing CRLF.
                for( int i=0 ; i<AL_Field.size(); i++){
                    data ="";
                    Boundary = "--" + boundary + "\r\n";//其實是分隔線
                    // writeBytes keeps only the low eight bits of each char, so keys, file names
                    // and headers need to be ASCII; only values go through getBytes("UTF-8").
                    dos.writeBytes(Boundary);
                    data += "Content-Disposition: form-data; name=\""
                            + AL_Field.get(i).Key
                            + "\"\r\n";
                    data += "Content-Type: text/plain; Charset=UTF-8" + "\r\n";
                    data += "\r\n";
                    dos.writeBytes(data);
                    dos.write(AL_Field.get(i).Value.getBytes("UTF-8"));
                    dos.writeBytes("\r\n");
                    if(ShowLog){
                        Log.d( All.tag, "Field=>"+AL_Field.get(i).Key+"   Value=>"+ AL_Field.get(i).Value);
                    }
                }//for( int i=0 ; i<AL_Field.size(); i++){

                for(int i = 0 ;i <AL_FileToUL.size();i++){
                    Log.d( All.tag,AL_FileToUL.get(i).Path.toString() );
                    FileInputStream fis = new FileInputStream(AL_FileToUL.get(i).Path.toString());//open file stream here
                    BufferedInputStream bis = new BufferedInputStream(fis);//new input stream
                    Boundary = "--" + boundary + "\r\n";//boundary
                    dos.writeBytes(Boundary);
                    data = "";
                    data += "Content-Disposition: form-data; name=\""
                            + AL_FileToUL.get(i).Type
                            + "\"; filename=\"" + AL_FileToUL.get(i).Name
                            + "\"\r\n";
                    data += "\r\n";
                    dos.writeBytes(data);



                    // read file's byte into buffer to upload to server
                    long FileSize = 0;
                    int ReadSize;
                    // Reads at most 102400 bytes at a time; for example, a 256000-byte file is
                    // sent as 102400, 102400 and 51200 bytes.
                    int UploadSize = 100*1024 ;//1k=>1024byte
                    byte[] BytesToUpload = new byte[UploadSize];

                    while ((ReadSize =bis.read(BytesToUpload))!=-1){
                        // A cancelled task stops writing chunks and then drops the connection, so
                        // the following writes fail into the outer catch.
                        if (!async_upLoad.isCancelled()){
                            dos.write(BytesToUpload,0 , ReadSize);
                            FileSize += ReadSize;
                            Log.d( All.tag, "Uploaded=>"+FileSize);
                        }else {
                            break;
                        }
                    }//while ((ReadSize =bis.read(BytesToUpload))!=-1){

                    if(async_upLoad.isCancelled()){
                        httpURLConnection.disconnect();
                    }


                    dos.writeBytes("\r\n");
                    bis.close();
                    fis.close();
                }//for(int i = 0 ;i <AL_FileToUL.size();i++){

                // The closing boundary carries a trailing "--" so the server knows no parts
                // follow.
                EndBoundary = "--" + boundary + "--\r\n";//最後一個分隔線要加--
                dos.write(EndBoundary.getBytes());
                dos.flush();

                // The reply is read one char at a time as UTF-8 until end of stream and then kept
                // whole in Response.
                InputStream is = httpURLConnection.getInputStream();
                Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuffer b =  new StringBuffer();
                try {
                    int ResponseChar ;
                    while ((ResponseChar = reader.read()) != -1) b.append((char) ResponseChar);
                } catch (Exception e) {
                    Log.d(All.tag," 1719 =>"+e.toString());
                    // Rethrowing sends read errors to the outer catch, which disconnects and
                    // leaves Response null.
                    throw e;
                }
                Response  =b.toString();
                if(ShowLog){
                    Log.d(All.tag,"response=>"+Response);}
                is.close();
                dos.close();
            } catch (Exception e) {
                Log.d(All.tag," from Post =>"+e.toString());
                if(httpURLConnection!=null) httpURLConnection.disconnect();
            }

        }//void Upload_InAsync(final String CS){

    }//private class Async_UpLoad extends AsyncTask<String, Void, String>{


}
