/*
 * Loads the translation table from the server for the device locale, and looks up strings by key.
 * Set stores the JSON and the chosen language index, then runs its callback. S should only be used
 * after that callback, because before then JO is null and every lookup falls back to the
 * placeholder.
 */
package com.pridenor.pdu;

import android.content.Context;
import android.util.Log;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Lan {
    static String tag= PDU.tag;
    static JSONObject JO;
    static Context CT;
    /**
     * This is the index into each key's array of translations. It stays 1 until Set succeeds.
     */
    static int LanNO=1;

    static void Set(Runnable Run_AfterSet,Context CT){
        try{
            Log.d(tag,"1309=>"+ Locale.getDefault().toString());
            Lan.CT=CT;

            Post post=new Post(Lan.CT,PDU.ApiPath+"/API.php?ReqType=System_GetLan");
            post.AddField("PlatForm", "Android");
            post.AddField("Locale",Locale.getDefault().toString());
            Log.d(tag,"1041=>"+PDU.ApiPath);
            post.SetPostListener(new Post.PostListener() {
                @Override
                public void OnFinish(String Result) {
                    try{
                        JO=new JSONObject(Result);
                        LanNO=JO.getInt("LanNO");

                        // A language saved in preferences overrides the server's choice
                        int iPreLanNO=  All.preference.getInt("LanNO",-1);
                        if(iPreLanNO>-1)LanNO=iPreLanNO;

                        Run_AfterSet.run();
                    }catch (Exception ex){
                        Log.d(tag,"1337=>"+ex.toString());
                        All.Show("Error:1208",Lan.CT);
                    }
                }
            });
            post.GO();
          }catch (Exception ex){
            All.Show("error:1330",Lan.CT);
            Log.d(tag,"1330=>"+ex.toString());
            }
    }

    /**
     * Each key maps to a string holding a JSON array, which is indexed by LanNO. For example, if a
     * key's value is ["Delete","Supprimer"] and LanNO is 1, the result is "Supprimer". A missing
     * key or an out-of-range index shows an error and returns "??? " followed by the key.
     */
    static String S(String Name){
        String Result="??? "+Name;
        try{
            JSONArray JA_Result=new JSONArray(Lan.JO.getString(Name));
            Result=JA_Result.getString(LanNO);
            return Result;
          }catch (Exception ex){
            All.Show("error 1356 =>"+Name,Lan.CT);
        }
        return Result;
    }
}
