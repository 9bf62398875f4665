/*
 * Holds one number record as returned in JSON and carries it between screens. Gson fills the
 * fields by the keys in @SerializedName, and @Expose includes each of them when Gson runs in
 * expose-only mode. As a Parcelable, writeToParcel flattens the record and the protected Parcel
 * constructor, reached through CREATOR, rebuilds it by reading in exactly the same order. Each
 * Integer and Double is preceded by a presence byte so that null survives the round trip, while
 * strings are written directly.
 */
package com.app.fanytelbusiness.did.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Implements Parcelable so an instance can be put into an Intent as an extra, as the adapter does
 * for the details screen.
 */
public class DIDNumbers implements Parcelable {
    /**
     * Fields are boxed types, so a key absent from the JSON leaves the field null rather than 0 or
     * false.
     */
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("cli")
    @Expose
    private String cli;
    @SerializedName("number")
    @Expose
    private String number;
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("userid")
    @Expose
    private Integer userid;
    @SerializedName("countrycode")
    @Expose
    private Integer countrycode;
    /**
     * Prices are Doubles and may be null; writeToParcel guards each one with a presence byte.
     */
    @SerializedName("monthly_price")
    @Expose
    private Double monthlyPrice;
    @SerializedName("yearly_price")
    @Expose
    private Double yearlyPrice;

    /**
     * isactive, active and suspend are read as 1 or 0 flags by the adapter's status logic.
     */
    @SerializedName("isactive")
    @Expose
    private Integer isactive;
    @SerializedName("active")
    @Expose
    private Integer active;
    /**
     * Named after its JSON key; the accessors expose it as getProfileName and setProfileName.
     */
    @SerializedName("number_profile")
    @Expose
    private String number_profile;
    @SerializedName("suspend")
    @Expose
    private Integer suspend;
    @SerializedName("rateplan")
    @Expose
    private String rateplan;
    @SerializedName("setup_price")
    @Expose
    private Double setupPrice;
    @SerializedName("in_cust_rate")
    @Expose
    private Double inCustRate;
    @SerializedName("dummykey")
    @Expose
    private String dummykey;
    @SerializedName("gatewayip")
    @Expose
    private String gatewayip;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("creationdate")
    @Expose
    private String creationdate;
    @SerializedName("renewaldate")
    @Expose
    private String renewaldate;

    /**
     * Android rebuilds instances from a Parcel through this static CREATOR; createFromParcel
     * delegates to the protected constructor and newArray allocates an array of the requested size
     * with null entries.
     */
    public static final Parcelable.Creator<DIDNumbers> CREATOR = new Parcelable.Creator<DIDNumbers>() {
        @Override
        public DIDNumbers createFromParcel(Parcel source) {
            return new DIDNumbers(source);
        }

        @Override
        public DIDNumbers[] newArray(int size) {
            return new DIDNumbers[size];
        }
    };

    public Integer getActive() {
        return active;
    }

    public String getCity() {
        return city;
    }

    public String getCli() {
        return cli;
    }

    public String getCountry() {
        return country;
    }

    public Integer getCountrycode() {
        return countrycode;
    }

    public String getCreationdate() {
        return creationdate;
    }

    public String getDummykey() {
        return dummykey;
    }

    public String getGatewayip() {
        return gatewayip;
    }

    public Double getInCustRate() {
        return inCustRate;
    }

    public Integer getIsactive() {
        return isactive;
    }

    public Double getMonthlyPrice() {
        return monthlyPrice;
    }

    public String getNumber() {
        return number;
    }

    public String getProfileName() {
        return number_profile;
    }

    public String getRateplan() {
        return rateplan;
    }

    public String getRenewaldate() {
        return renewaldate;
    }

    public Double getSetupPrice() {
        return setupPrice;
    }

    public Integer getSuspend() {
        return suspend;
    }

    public Integer getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public Double getYearlyPrice() {
        return yearlyPrice;
    }

    public void setActive(Integer active) {
        this.active = active;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCli(String cli) {
        this.cli = cli;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountrycode(Integer countrycode) {
        this.countrycode = countrycode;
    }

    public void setCreationdate(String creationdate) {
        this.creationdate = creationdate;
    }

    public void setDummykey(String dummykey) {
        this.dummykey = dummykey;
    }

    public void setGatewayip(String gatewayip) {
        this.gatewayip = gatewayip;
    }

    public void setInCustRate(Double inCustRate) {
        this.inCustRate = inCustRate;
    }

    public void setIsactive(Integer isactive) {
        this.isactive = isactive;
    }

    public void setMonthlyPrice(Double monthlyPrice) {
        this.monthlyPrice = monthlyPrice;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setProfileName(String number_profile) {
        this.number_profile = number_profile;
    }

    public void setRateplan(String rateplan) {
        this.rateplan = rateplan;
    }

    public void setRenewaldate(String renewaldate) {
        this.renewaldate = renewaldate;
    }

    public void setSetupPrice(Double setupPrice) {
        this.setupPrice = setupPrice;
    }

    public void setSuspend(Integer suspend) {
        this.suspend = suspend;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setYearlyPrice(Double yearlyPrice) {
        this.yearlyPrice = yearlyPrice;
    }

    /**
     * No-argument constructor; Gson can use it to create the instance before setting fields,
     * leaving absent keys null.
     */
    public DIDNumbers() {
    }

    @Override
    public int describeContents() {
        // 0 means the flattened form contains no file descriptors.
        return 0;
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor mirrors; reordering or adding a
     * field on one side only shifts every later read and corrupts the rebuilt record.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.username);
        dest.writeString(this.cli);
        dest.writeString(this.number);
        dest.writeString(this.country);
        // Presence byte pattern: userid null writes only the byte 0, while userid 7 writes the
        // byte 1 followed by the int 7. Every Integer and Double below repeats this.
        if (this.userid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.userid);
        }
        if (this.countrycode == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.countrycode);
        }
        if (this.monthlyPrice == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.monthlyPrice);
        }
        if (this.yearlyPrice == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.yearlyPrice);
        }
        if (this.isactive == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.isactive);
        }
        if (this.active == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.active);
        }
        // Strings need no presence byte because writeString accepts null and readString gives null
        // back.
        dest.writeString(this.number_profile);
        if (this.suspend == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.suspend);
        }
        dest.writeString(this.rateplan);
        if (this.setupPrice == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.setupPrice);
        }
        if (this.inCustRate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.inCustRate);
        }
        dest.writeString(this.dummykey);
        dest.writeString(this.gatewayip);
        dest.writeString(this.city);
        dest.writeString(this.creationdate);
        dest.writeString(this.renewaldate);
    }

    /**
     * Rebuilds a record written by writeToParcel; it is protected, so other code gets instances
     * through CREATOR.
     */
    protected DIDNumbers(Parcel in) {
        this.username = in.readString();
        this.cli = in.readString();
        this.number = in.readString();
        this.country = in.readString();
        // Reads the presence byte first: 0 means the value was null and no int follows, any other
        // byte means an int follows.
        if (in.readByte() == 0) {
            this.userid = null;
        } else {
            this.userid = in.readInt();
        }
        if (in.readByte() == 0) {
            this.countrycode = null;
        } else {
            this.countrycode = in.readInt();
        }
        // Doubles use the same byte-then-value layout, read with readDouble.
        if (in.readByte() == 0) {
            this.monthlyPrice = null;
        } else {
            this.monthlyPrice = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.yearlyPrice = null;
        } else {
            this.yearlyPrice = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.isactive = null;
        } else {
            this.isactive = in.readInt();
        }
        if (in.readByte() == 0) {
            this.active = null;
        } else {
            this.active = in.readInt();
        }
        // number_profile sits between active and suspend, matching its place in writeToParcel.
        this.number_profile = in.readString();
        if (in.readByte() == 0) {
            this.suspend = null;
        } else {
            this.suspend = in.readInt();
        }
        this.rateplan = in.readString();
        if (in.readByte() == 0) {
            this.setupPrice = null;
        } else {
            this.setupPrice = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.inCustRate = null;
        } else {
            this.inCustRate = in.readDouble();
        }
        this.dummykey = in.readString();
        this.gatewayip = in.readString();
        this.city = in.readString();
        this.creationdate = in.readString();
        // renewaldate is the last value written, so reading it ends the record.
        this.renewaldate = in.readString();
    }
}
