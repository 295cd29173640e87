/*
 * Response model for one class detail: the inherited response base plus a data bean extending
 * ClassTeacherModel.DataBean.ClassInfo, so detail data carries every class-info field and adds six
 * of its own. Nested beans cover schedule entries with their lecturer names, lecturers, hotels and
 * services. All of them are mutable getter-setter holders with no validation.
 */
package com.fentaren.o2o.newo2o.sxy.model;

import com.fentaren.o2o.newo2o.model.ResponseModel;

import java.util.List;

/**
 * 课程详情. Times are epoch seconds as text.
 */
public class ClassDetailModel extends ResponseModel {

    /**
     * Null until set, so readers must check it before reaching the nested lists.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The class, with what only the detail page shows: description, pictures, schedule,
     * lecturers, hotels and services.
     */
    public static class DataBean extends ClassTeacherModel.DataBean.ClassInfo {
        /**
         * Plain text that this bean does not strip or format.
         */
        private String description;
        /**
         * Every list here is null, not empty, when never set.
         */
        private List<String> img_list_url;
        /**
         * Schedule entries keep their own lecturer names, separate from lecturer_list.
         */
        private List<ClassScheduleItem> curriculum_show;
        private List<TeacherItem> lecturer_list;
        /**
         * Hotel and service lists are independent of the schedule, and nothing here links a hotel
         * to a schedule entry.
         */
        private List<HotelInfo> hotel_list;
        private List<ServiceItem> service_list;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Returns the stored list itself, so a caller that modifies it changes this bean.
         */
        public List<String> getImg_list_url() {
            return img_list_url;
        }

        public void setImg_list_url(List<String> img_list_url) {
            this.img_list_url = img_list_url;
        }

        public List<ClassScheduleItem> getCurriculum_show() {
            return curriculum_show;
        }

        public void setCurriculum_show(List<ClassScheduleItem> curriculum_show) {
            this.curriculum_show = curriculum_show;
        }

        public List<TeacherItem> getLecturer_list() {
            return lecturer_list;
        }

        public void setLecturer_list(List<TeacherItem> lecturer_list) {
            this.lecturer_list = lecturer_list;
        }

        public List<HotelInfo> getHotel_list() {
            return hotel_list;
        }

        public void setHotel_list(List<HotelInfo> hotel_list) {
            this.hotel_list = hotel_list;
        }

        public List<ServiceItem> getService_list() {
            return service_list;
        }

        public void setService_list(List<ServiceItem> service_list) {
            this.service_list = service_list;
        }

        public static class ClassScheduleItem {
            private String title;
            /**
             * Both times are text and must be parsed before arithmetic: a start of 3600 and an end
             * of 10800 give a span of 7200 seconds, which is two hours.
             */
            private String start_time;
            private String end_time;
            /**
             * Holds only a name per lecturer, unlike the full TeacherItem entries in
             * lecturer_list.
             */
            private List<Lecturer> lecturer;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public List<Lecturer> getLecturer() {
                return lecturer;
            }

            public void setLecturer(List<Lecturer> lecturer) {
                this.lecturer = lecturer;
            }

            /**
             * Nested inside the schedule item and holding a single name field.
             */
            public static class Lecturer {
                private String lecturer_name;

                public String getLecturer_name() {
                    return lecturer_name;
                }

                public void setLecturer_name(String lecturer_name) {
                    this.lecturer_name = lecturer_name;
                }
            }
        }

        /**
         * Adds no members to ClassTeacherModel.DataBean.LecturerInfo, so its instances carry
         * exactly those inherited fields.
         */
        public static class TeacherItem extends ClassTeacherModel.DataBean.LecturerInfo {
        }

        public static class HotelInfo {
            /**
             * The hotel id is text, so comparisons must use equals rather than numeric ordering.
             */
            private String hotel_id;
            private String hotel_name;
            private String hotel_address;

            public String getHotel_id() {
                return hotel_id;
            }

            public void setHotel_id(String hotel_id) {
                this.hotel_id = hotel_id;
            }

            public String getHotel_name() {
                return hotel_name;
            }

            public void setHotel_name(String hotel_name) {
                this.hotel_name = hotel_name;
            }

            public String getHotel_address() {
                return hotel_address;
            }

            public void setHotel_address(String hotel_address) {
                this.hotel_address = hotel_address;
            }
        }

        /**
         * Holds a single service_name, and this class does not deduplicate entries.
         */
        public static class ServiceItem {
            private String service_name;

            public String getService_name() {
                return service_name;
            }

            public void setService_name(String service_name) {
                this.service_name = service_name;
            }
        }
    }
}
