/*
 * Serializable record for one audio entry, holding ids, category codes, a download URL, an image
 * URL and a display name, each with a getter and setter. SubListFragment reads its name when a row
 * is clicked.
 */
package app.ui.fragment;

import java.io.Serializable;

public class SongItem implements Serializable {

    private int mindexid;
    private int mfenlei;
    private int mwcategory;
    private String mdownurl;
    private String mimages;
    private String mname;
    private int mcateid;

    public SongItem() { }
    
    public int getCateid() {
        return mcateid;
    }
    public String getDownurl() {
        return mdownurl;
    }
    public int getFenlei() {
        return mfenlei;
    }
    public String getImages() {
        return mimages;
    }
    public int getIndexid() {
        return mindexid;
    }
    public String getName() {
        return mname;
    }
    public int getWcategory() {
        return mwcategory;
    }
    public void setCateid(int value) {
        this.mcateid = value;
    }
    public void setDownurl(String value) {
        this.mdownurl = value;
    }
    public void setFenlei(int value) {
        this.mfenlei = value;
    }
    public void setImages(String value) {
        this.mimages = value;
    }
    public void setIndexid(int value) {
        this.mindexid = value;
    }
    public void setName(String value) {
        this.mname = value;
    }
    public void setWcategory(int value) {
        this.mwcategory = value;
    }
    
    /**
     * Arguments follow field order. Several neighbouring ones are ints, so a swapped pair still
     * compiles and stores the wrong values.
     */
    public SongItem(int indexid, int fenlei,int wcategory, String downurl,String images, String name,int cateid) {   
    	
        this.mindexid = indexid;
        this.mfenlei = fenlei;
        this.mwcategory = wcategory;
        this.mdownurl = downurl;
        this.mimages = images;
        this.mname = name;
        this.mcateid = cateid;
    }

}
