/*
 * Guardian record mapped by Gson. Only Name, TypeId and Address have setters, so those are the
 * only fields that can be changed in code after parsing. Id is read from JSON but has no getter.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChildGuardian {
    @SerializedName("Id")
    @Expose
    private int id;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("TypeId")
    @Expose
    private int typeId;
    @SerializedName("TypeName")
    @Expose
    private String typeName;
    @SerializedName("Phone")
    @Expose
    private String phone;
    @SerializedName("Address")
    @Expose
    private String address;
    @SerializedName("Image")
    @Expose
    private String image;
    /**
     * Selection flag with no JSON annotation. It starts false and is public so that code outside
     * this class can toggle it.
     */
    public boolean isSelect;

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public int getTypeId() { return typeId; }

    public void setTypeId(int typeId) { this.typeId = typeId; }

    public String getTypeName() { return typeName; }

    public String getPhone() { return phone; }

    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address; }

    public String getImage() { return image; }
}
