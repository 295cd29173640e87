package com.fentaren.o2o.newo2o.sxy.model;

import java.util.List;

/**
 * A contact of the phone book with its numbers.
 */
public class ContactItem {

    private String name;
    private String pinyin;
    private List<String> phones;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public List<String> getPhones() {
        return phones;
    }

    public void setPhones(List<String> phones) {
        this.phones = phones;
    }

    /**
     * The side-bar letter the contact is filed under: the upper-case first letter of its pinyin,
     * or '#'.
     */
    public int getFirstChar() {
        char c = pinyin == null || pinyin.isEmpty() ? '#' : Character.toUpperCase(pinyin.charAt(0));
        return c >= 'A' && c <= 'Z' ? c : '#';
    }
}
