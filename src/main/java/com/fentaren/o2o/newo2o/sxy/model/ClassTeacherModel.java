/*
 * Holds a server response that carries a result code and a data block with a list of classes and a
 * list of lecturers. The outer model and DataBean travel between Android components as
 * Parcelables, and DataBean writes its two lists with writeList, so ClassInfo and LecturerInfo go
 * through as Serializable values. Getters never return null: missing lists are created empty on
 * first access and missing strings come back as "". Every class and lecturer field is a String, so
 * callers parse numbers themselves, as SxyHeaderController does with a class id.
 */
package com.fentaren.o2o.newo2o.sxy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fentaren.o2o.newo2o.module.home.bean.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassTeacherModel implements Parcelable{

    /**
     * May be null after parsing or unparceling; getData fills it on first read.
     */
    private DataBean data;
    private int code;

    /**
     * Creates an empty DataBean on demand, so callers can chain getData().getClass_list() without
     * null checks; the created object is stored and returned again on later calls.
     */
    public DataBean getData() {
        if (data == null)
            data = new DataBean();
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, data first and then code, must match the read order in the Parcel
        // constructor; reordering one side without the other corrupts both values.
        dest.writeParcelable(this.data, flags);
        dest.writeInt(this.code);
    }

    public ClassTeacherModel() {
    }

    /**
     * Uses DataBean's class loader so the nested Parcelable can be found; a null data written by
     * writeToParcel is read back as null and later replaced by getData.
     */
    protected ClassTeacherModel(Parcel in) {
        this.data = in.readParcelable(DataBean.class.getClassLoader());
        this.code = in.readInt();
    }

    /**
     * Required by Android to rebuild the model from a Parcel; newArray only allocates an empty
     * array of the given size.
     */
    public static final Parcelable.Creator<ClassTeacherModel> CREATOR = new Parcelable.Creator<ClassTeacherModel>() {
        @Override
        public ClassTeacherModel createFromParcel(Parcel source) {
            return new ClassTeacherModel(source);
        }

        @Override
        public ClassTeacherModel[] newArray(int size) {
            return new ClassTeacherModel[size];
        }
    };

    /**
     * The getter and setter names use underscores while the fields use camel case; any code that
     * maps data onto this class by accessor name depends on those underscore names.
     */
    public static class DataBean implements Parcelable {

        private List<ClassInfo> classList;
        private List<LecturerInfo> lecturerList;

        /**
         * Returns the stored list itself, so changes made by the caller show up in this object.
         */
        public List<ClassInfo> getClass_list() {

            if (classList == null)
                classList = new ArrayList<>();
            return classList;
        }

        public void setClass_list(List<ClassInfo> classList) {
            this.classList = classList;
        }

        /**
         * Like getClass_list, creates and keeps an empty list if none was set.
         */
        public List<LecturerInfo> getLecturer_list() {
            if (lecturerList == null)
                lecturerList = new ArrayList<>();
            return lecturerList;
        }

        public void setLecturer_list(List<LecturerInfo> lecturerList) {
            this.lecturerList = lecturerList;
        }

        @Override
        public int describeContents(){
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Null lists are allowed here; the Parcel constructor always ends with two non-null
            // ArrayLists, so an unset list comes back as an empty one.
            dest.writeList(this.classList);
            dest.writeList(this.lecturerList);
        }

        public DataBean() {
        }

        /**
         * The two lists are read in the same order they were written, classes first, each with its
         * own element class loader.
         */
        protected DataBean(Parcel in) {
            this.classList = new ArrayList<>();
            in.readList(this.classList, ClassInfo.class.getClassLoader());
            this.lecturerList = new ArrayList<>();
            in.readList(this.lecturerList, LecturerInfo.class.getClassLoader());
        }

        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        /**
         * Serializable, not Parcelable, so it can be carried inside DataBean's parcel through
         * writeList.
         */
        public static class LecturerInfo implements MultiItemEntity, Serializable {
            private String id;
            private String lecturerName;
            private String phone;
            private String introduction;
            private String img;
            private String isDelete;
            private String isTop;
            private String sort;
            private String imgData;

            /**
             * Every getter in this class maps a null field to "", so callers can call String
             * methods on the result directly.
             */
            public String getId() {
                return id == null ? "" : id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getLecturer_name() {
                return lecturerName == null ? "" : lecturerName;
            }

            public void setLecturer_name(String lecturer_name) {
                this.lecturerName = lecturer_name;
            }

            public String getPhone() {
                return phone == null ? "" : phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getIntroduction() {
                return introduction == null ? "" : introduction;
            }

            public void setIntroduction(String introduction) {
                this.introduction = introduction;
            }

            public String getImg() {
                return img == null ? "" : img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getIs_delete() {
                return isDelete == null ? "" : isDelete;
            }

            public void setIs_delete(String is_delete) {
                this.isDelete = is_delete;
            }

            public String getIs_top() {
                return isTop == null ? "" : isTop;
            }

            public void setIs_top(String is_top) {
                this.isTop = is_top;
            }

            public String getSort() {
                return sort == null ? "" : sort;
            }

            public void setSort(String sort) {
                this.sort = sort;
            }

            public String getImg_data() {
                return imgData == null ? "" : imgData;
            }

            public void setImg_data(String img_data) {
                this.imgData = img_data;
            }

            /**
             * Returns 5 for every lecturer, regardless of its fields.
             */
            @Override
            public int getItemType(){
                return 5;
            }
        }

        /**
         * Serializable so it can travel inside DataBean's parcel and be passed on its own where a
         * Serializable is accepted.
         */
        public static class ClassInfo implements Serializable {
            private String id;
            private String className;
            private String isDelete;
            private String originPrice;
            private String currentPrice;
            private String state;
            private String startTime;
            private String endTime;
            private String address;
            private String countryId;
            private String provinceId;
            private String cityId;
            private String areaId;
            private String longitude;
            private String latitude;
            private String classAddress;
            private String classCountryId;
            private String classProvinceId;
            private String classCityId;
            private String classAreaId;
            private String classLongitude;
            private String classLatitude;
            private String hasMax;
            private String maxBought;
            private String bought;
            private String firstLecturerId;
            private String img;
            private String imgUrl;
            private String provinceName;
            private String cityName;
            private String areaName;
            private String classProvinceName;
            private String classCityName;
            private String classAreaName;

            /**
             * The id comes back as text; SxyHeaderController parses it with Integer.valueOf, which
             * throws on "" or on any non-numeric value.
             */
            public String getId() {
                return id == null ? "" : id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getClass_name() {
                return className == null ? "" : className;
            }

            public void setClass_name(String class_name) {
                this.className = class_name;
            }

            public String getIs_delete() {
                return isDelete == null ? "" : isDelete;
            }

            public void setIs_delete(String is_delete) {
                this.isDelete = is_delete;
            }

            /**
             * Both prices are kept as text, so a caller that needs to compare or add them must
             * parse them first and handle "".
             */
            public String getOrigin_price() {
                return originPrice == null ? "" : originPrice;
            }

            public void setOrigin_price(String origin_price) {
                this.originPrice = origin_price;
            }

            public String getCurrent_price() {
                return currentPrice == null ? "" : currentPrice;
            }

            public void setCurrent_price(String current_price) {
                this.currentPrice = current_price;
            }

            public String getState() {
                return state == null ? "" : state;
            }

            public void setState(String state) {
                this.state = state;
            }

            /**
             * Start and end times are raw strings with no parsing or checking here.
             */
            public String getStart_time() {
                return startTime == null ? "" : startTime;
            }

            public void setStart_time(String start_time) {
                this.startTime = start_time;
            }

            public String getEnd_time() {
                return endTime == null ? "" : endTime;
            }

            public void setEnd_time(String end_time) {
                this.endTime = end_time;
            }

            public String getAddress() {
                return address == null ? "" : address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getCountry_id() {
                return countryId == null ? "" : countryId;
            }

            public void setCountry_id(String country_id) {
                this.countryId = country_id;
            }

            public String getProvince_id() {
                return provinceId == null ? "" : provinceId;
            }

            public void setProvince_id(String province_id) {
                this.provinceId = province_id;
            }

            public String getCity_id() {
                return cityId == null ? "" : cityId;
            }

            public void setCity_id(String city_id) {
                this.cityId = city_id;
            }

            public String getArea_id() {
                return areaId == null ? "" : areaId;
            }

            public void setArea_id(String area_id) {
                this.areaId = area_id;
            }

            /**
             * Coordinates are strings; parsing "" with Double.parseDouble throws
             * NumberFormatException, so callers should check for empty first.
             */
            public String getLongitude() {
                return longitude == null ? "" : longitude;
            }

            public void setLongitude(String longitude) {
                this.longitude = longitude;
            }

            public String getLatitude() {
                return latitude == null ? "" : latitude;
            }

            public void setLatitude(String latitude) {
                this.latitude = latitude;
            }

            /**
             * The class_ fields form a second set of address, region id and coordinate fields,
             * kept apart from the plain ones above.
             */
            public String getClass_address() {
                return classAddress == null ? "" : classAddress;
            }

            public void setClass_address(String class_address) {
                this.classAddress = class_address;
            }

            public String getClass_country_id() {
                return classCountryId == null ? "" : classCountryId;
            }

            public void setClass_country_id(String class_country_id) {
                this.classCountryId = class_country_id;
            }

            public String getClass_province_id() {
                return classProvinceId == null ? "" : classProvinceId;
            }

            public void setClass_province_id(String class_province_id) {
                this.classProvinceId = class_province_id;
            }

            public String getClass_city_id() {
                return classCityId == null ? "" : classCityId;
            }

            public void setClass_city_id(String class_city_id) {
                this.classCityId = class_city_id;
            }

            public String getClass_area_id() {
                return classAreaId == null ? "" : classAreaId;
            }

            public void setClass_area_id(String class_area_id) {
                this.classAreaId = class_area_id;
            }

            public String getClass_longitude() {
                return classLongitude == null ? "" : classLongitude;
            }

            public void setClass_longitude(String class_longitude) {
                this.classLongitude = class_longitude;
            }

            public String getClass_latitude() {
                return classLatitude == null ? "" : classLatitude;
            }

            public void setClass_latitude(String class_latitude) {
                this.classLatitude = class_latitude;
            }

            public String getHas_max() {
                return hasMax == null ? "" : hasMax;
            }

            public void setHas_max(String has_max) {
                this.hasMax = has_max;
            }

            /**
             * Counts are strings too, so comparing bought with max_bought means parsing both
             * first.
             */
            public String getMax_bought() {
                return maxBought == null ? "" : maxBought;
            }

            public void setMax_bought(String max_bought) {
                this.maxBought = max_bought;
            }

            public String getBought() {
                return bought == null ? "" : bought;
            }

            public void setBought(String bought) {
                this.bought = bought;
            }

            public String getFirst_lecturer_id() {
                return firstLecturerId == null ? "" : firstLecturerId;
            }

            public void setFirst_lecturer_id(String first_lecturer_id) {
                this.firstLecturerId = first_lecturer_id;
            }

            public String getImg() {
                return img == null ? "" : img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            /**
             * img and img_url are stored and returned separately; nothing here links the two.
             */
            public String getImg_url() {
                return imgUrl == null ? "" : imgUrl;
            }

            public void setImg_url(String img_url) {
                this.imgUrl = img_url;
            }

            public String getProvince_name() {
                return provinceName == null ? "" : provinceName;
            }

            public void setProvince_name(String province_name) {
                this.provinceName = province_name;
            }

            public String getCity_name() {
                return cityName == null ? "" : cityName;
            }

            public void setCity_name(String city_name) {
                this.cityName = city_name;
            }

            public String getArea_name() {
                return areaName == null ? "" : areaName;
            }

            public void setArea_name(String area_name) {
                this.areaName = area_name;
            }

            /**
             * The name getters follow the same rule: a missing value becomes "", never null.
             */
            public String getClass_province_name() {
                return classProvinceName == null ? "" : classProvinceName;
            }

            public void setClass_province_name(String class_province_name) {
                this.classProvinceName = class_province_name;
            }

            public String getClass_city_name() {
                return classCityName == null ? "" : classCityName;
            }

            public void setClass_city_name(String class_city_name) {
                this.classCityName = class_city_name;
            }

            public String getClass_area_name() {
                return classAreaName == null ? "" : classAreaName;
            }

            public void setClass_area_name(String class_area_name) {
                this.classAreaName = class_area_name;
            }
        }

    }
}
