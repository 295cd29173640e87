/*
 * Carries one news record as twenty String fields and moves it through Android Parcels.
 * writeToParcel writes the fields in a fixed order, and the protected Parcel constructor, reached
 * through CREATOR.createFromParcel, reads them back in that same order. The two lists must stay in
 * step, because Parcel strings carry no names and a shifted read puts each value into the wrong
 * field. The public constructor and the setters fill the fields directly, with no checks.
 */
package com.fentaren.o2o.newo2o.module.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FastNewsDetail implements Parcelable {

    /**
     * Every field, ids, times and flags included, is a String, so any numeric or boolean meaning
     * is left to whoever reads them.
     */
    private String id;
    private String title;
    private String content;
    private String cate_id;
    private String create_time;
    private String update_time;
    private String add_admin_id;
    private String is_effect;
    private String rel_url;
    private String update_admin_id;
    private String is_delete;
    private String click_coun;
    private String sort;
    private String seo_title;
    private String seo_keyword;
    private String seo_description;
    private String uname;
    private String notice_page;
    private String sub_title;
    private String brief;

    /**
     * All twenty parameters are Strings taken by position, so swapping two arguments still
     * compiles and silently stores each value in the other's field; any argument may be null.
     */
    public FastNewsDetail(String id, String title, String content, String cate_id, String create_time, String update_time, String add_admin_id, String is_effect, String rel_url, String update_admin_id, String is_delete, String click_coun, String sort, String seo_title, String seo_keyword, String seo_description, String uname, String notice_page, String sub_title, String brief) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.cate_id = cate_id;
        this.create_time = create_time;
        this.update_time = update_time;
        this.add_admin_id = add_admin_id;
        this.is_effect = is_effect;
        this.rel_url = rel_url;
        this.update_admin_id = update_admin_id;
        this.is_delete = is_delete;
        this.click_coun = click_coun;
        this.sort = sort;
        this.seo_title = seo_title;
        this.seo_keyword = seo_keyword;
        this.seo_description = seo_description;
        this.uname = uname;
        this.notice_page = notice_page;
        this.sub_title = sub_title;
        this.brief = brief;
    }

    /**
     * The accessors read and write the fields directly, with no validation or conversion; null is
     * accepted and returned as is.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getAdd_admin_id() {
        return add_admin_id;
    }

    public void setAdd_admin_id(String add_admin_id) {
        this.add_admin_id = add_admin_id;
    }

    public String getIs_effect() {
        return is_effect;
    }

    public void setIs_effect(String is_effect) {
        this.is_effect = is_effect;
    }

    public String getRel_url() {
        return rel_url;
    }

    public void setRel_url(String rel_url) {
        this.rel_url = rel_url;
    }

    public String getUpdate_admin_id() {
        return update_admin_id;
    }

    public void setUpdate_admin_id(String update_admin_id) {
        this.update_admin_id = update_admin_id;
    }

    public String getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }

    public String getClick_coun() {
        return click_coun;
    }

    public void setClick_coun(String click_coun) {
        this.click_coun = click_coun;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getSeo_title() {
        return seo_title;
    }

    public void setSeo_title(String seo_title) {
        this.seo_title = seo_title;
    }

    public String getSeo_keyword() {
        return seo_keyword;
    }

    public void setSeo_keyword(String seo_keyword) {
        this.seo_keyword = seo_keyword;
    }

    public String getSeo_description() {
        return seo_description;
    }

    public void setSeo_description(String seo_description) {
        this.seo_description = seo_description;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getNotice_page() {
        return notice_page;
    }

    public void setNotice_page(String notice_page) {
        this.notice_page = notice_page;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors that would need
     * special marking.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all twenty fields as strings in declaration order; flags is not consulted.
     * writeString accepts null, and readString later gives it back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Position 1 of 20; the Parcel constructor must read id first.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.cate_id);
        dest.writeString(this.create_time);
        dest.writeString(this.update_time);
        dest.writeString(this.add_admin_id);
        dest.writeString(this.is_effect);
        dest.writeString(this.rel_url);
        dest.writeString(this.update_admin_id);
        dest.writeString(this.is_delete);
        dest.writeString(this.click_coun);
        dest.writeString(this.sort);
        dest.writeString(this.seo_title);
        dest.writeString(this.seo_keyword);
        dest.writeString(this.seo_description);
        dest.writeString(this.uname);
        dest.writeString(this.notice_page);
        dest.writeString(this.sub_title);
        // Last of the twenty writes; a new field must be written and read at the same position in
        // both methods.
        dest.writeString(this.brief);
    }

    /**
     * Android finds this public static final field by the name CREATOR to rebuild instances from a
     * Parcel, so its name and modifiers must stay as they are.
     */
    public static final Creator<FastNewsDetail> CREATOR = new Creator<FastNewsDetail>() {
        @Override
        public FastNewsDetail createFromParcel(Parcel source) {
            // Delegates to the protected constructor, which consumes exactly the twenty strings
            // writeToParcel wrote.
            return new FastNewsDetail(source);
        }

        @Override
        public FastNewsDetail[] newArray(int size) {
            // Returns an array of the requested length whose slots are all null.
            return new FastNewsDetail[size];
        }
    };

    /**
     * Reads the twenty strings back in the order writeToParcel wrote them; reading one fewer or
     * out of order would misassign every later field.
     */
    protected FastNewsDetail(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.cate_id = in.readString();
        this.create_time = in.readString();
        this.update_time = in.readString();
        this.add_admin_id = in.readString();
        this.is_effect = in.readString();
        this.rel_url = in.readString();
        this.update_admin_id = in.readString();
        this.is_delete = in.readString();
        this.click_coun = in.readString();
        this.sort = in.readString();
        this.seo_title = in.readString();
        this.seo_keyword = in.readString();
        this.seo_description = in.readString();
        this.uname = in.readString();
        this.notice_page = in.readString();
        this.sub_title = in.readString();
        // Last read, matching the final writeString of brief.
        this.brief = in.readString();
    }
}
