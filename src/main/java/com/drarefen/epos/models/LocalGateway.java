/*
 * Describes a local gateway by name, IP address and port, and implements Parcelable so instances
 * can be written to and rebuilt from an Android Parcel. writeToParcel and the Parcel constructor
 * must read and write the three fields in the same order. isValid reports whether all three are
 * set.
 */
package com.drarefen.epos.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LocalGateway implements Parcelable
{
    @Nullable
    private String mName;
    @Nullable
    private String mIpAddress;
    private int mPort;


    /**
     * The IP address stays null and the port stays 0, so isValid returns false for a gateway built
     * this way.
     */
    public LocalGateway(String name)
    {
        mName = name;
    }

    public LocalGateway(String name, String ipAddress, int port)
    {
        mName = name;
        mIpAddress = ipAddress;
        mPort = port;
    }

    /**
     * Reads name, IP and port in exactly the order writeToParcel writes them. Changing either side
     * alone misaligns every value that follows.
     */
    public LocalGateway(Parcel in)
    {
        mName = in.readString();
        mIpAddress = in.readString();
        mPort = in.readInt();
    }

    @Nullable
    public String getName()
    {
        return mName;
    }

    @Nullable
    public String getIpAddress()
    {
        return mIpAddress;
    }

    public int getPort()
    {
        return mPort;
    }

    /**
     * Requires a non-null name and IP and a port above 0. Empty strings pass; for example, ("",
     * "", 1) is valid.
     */
    public boolean isValid()
    {
        if (mName == null || mIpAddress == null || mPort <= 0)
            return false;
        return true;
    }

    @NonNull
    @Override
    public String toString()
    {
        return "Name : " + mName + " IP : " + mIpAddress + " Port : " + mPort;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The write order here is the contract for the Parcel constructor.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags)
    {
        dest.writeString(mName);
        dest.writeString(mIpAddress);
        dest.writeInt(mPort);
    }

    /**
     * The static CREATOR is how the Parcelable machinery rebuilds instances and allocates typed
     * arrays.
     */
    public static final Creator<LocalGateway> CREATOR = new Creator<LocalGateway>() {
        @NonNull
        @Override
        public LocalGateway createFromParcel(@NonNull Parcel in)
        {
            return new LocalGateway(in);
        }

        @Override
        public LocalGateway[] newArray(int size)
        {
            return new LocalGateway[size];
        }
    };
}
