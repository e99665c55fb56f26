/*
 * Plain holder for a contact's name, phone, email and address.
 */
package com.norsatro.LiSin.dataclass;

public class ContactInfo {
    public String name;
    public String phone;
    public String email;
    public String address;
}
