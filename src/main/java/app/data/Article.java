/*
 * A Serializable holder of six string fields. Each field is public and also has a getter and
 * setter pair. The setters store values unchanged, and nothing is validated, so any field may be
 * null.
 */
package app.data;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization uses the default computed one, and
 * changing the fields breaks reading old serialized data.
 */
public class Article implements Serializable {



    public String zuowen;

    public String biaoti;

    public String nianji;

    public String zishu;

    public String fenlei;

    public String content;

    public String getZuowen() {
        return zuowen;
    }

    public void setZuowen(String zuowen) {
        this.zuowen = zuowen;
    }

    public String getBiaoti() {
        return biaoti;
    }

    public void setBiaoti(String biaoti) {
        this.biaoti = biaoti;
    }

    public String getNianji() {
        return nianji;
    }

    public void setNianji(String nianji) {
        this.nianji = nianji;
    }

    public String getZishu() {
        return zishu;
    }

    public void setZishu(String zishu) {
        this.zishu = zishu;
    }

    public String getFenlei() {
        return fenlei;
    }

    public void setFenlei(String fenlei) {
        this.fenlei = fenlei;
    }
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


}
