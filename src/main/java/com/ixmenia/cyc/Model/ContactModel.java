/*
 * Name, phone and message under the keys Name, Phone and Message. Every field has both a getter
 * and a setter, so the object can be filled in code or by Gson.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContactModel {
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("Phone")
    @Expose
    private String phone;
    @SerializedName("Message")
    @Expose
    private String message;

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getPhone() { return phone; }

    public void setPhone(String phone) { this.phone = phone; }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }
}
