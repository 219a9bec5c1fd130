/*
 * Pairs a display title with a key, both set by the constructor.
 */
package com.pridenor.pdu;

public class TS{
    String Title ;
    String Key ;
    public TS(String Title ,String Key){
        this.Title = Title ;
        this.Key= Key ;
    }
}//class TS{
