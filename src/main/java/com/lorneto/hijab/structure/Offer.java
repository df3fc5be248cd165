/*
 * Serializable record of an offer's string fields, two bitmaps and a picture count.
 */
package com.lorneto.hijab.structure;

import android.graphics.Bitmap;

import java.io.Serializable;

public class Offer implements Serializable{
    public String id,price,code,link,title,date,thumb_name,market_id,market_name,views;
    /**
     * Transient, so serialization skips these bitmaps and they are null after deserialization.
     */
    public transient Bitmap thumb_pic,market_icon;
    public int no_of_pics = 1;
}
