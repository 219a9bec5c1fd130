/*
 * Holds static app-wide settings: the log tag, the server roots and the API path. ApiPath is built
 * once at class load from AppRoot, so a later change to AppRoot does not reach it.
 */
package com.pridenor.pdu;

public class PDU {
    static String tag = "PDU_01";
    static String AppRoot_Dev = "http://dev.pdu.example/demo/pdu";
    static String AppRoot_Pub = "http://pdu.example";
    static String User_id ;
    static String AppUser="app_user_example";
    //Folder Name
    static String AppRoot=AppRoot_Dev;
    static String ApiFolder="AppApi";
    static String ApiPath=AppRoot +"/"+ApiFolder;
}
