package com.pridenor.pdu;

public class User {
    String id = "NA" ;
    String Name="NA";
}//class User
