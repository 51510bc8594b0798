package com.lanmetia.utilities;

/**
 * A station phone number: its type ("mobile" or "landline") and the number
 */
public class CallTextAdapterNumbers {
    public String type;
    public String phone;

    public CallTextAdapterNumbers(String type, String phone) {
        this.type = type;
        this.phone = phone;
    }
}
