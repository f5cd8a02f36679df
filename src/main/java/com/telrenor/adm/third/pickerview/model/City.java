/*
 * Holds one city for the picker, keyed either by a string id or by a numeric code, with name,
 * letter, parent id and rank. Each constructor fills a different subset and leaves the other
 * fields null, so callers must null-check whichever key they use. toString gives the short label
 * shown for the city.
 */
package com.telrenor.adm.third.pickerview.model;

import java.io.Serializable;

public class City implements Serializable {

    private Long cityCode;
    private String cityName;
    private String cityLetter;
    private Integer cityParentId;
    private Integer cityRank;
    /**
     * String key, separate from cityCode; nothing keeps the two in step.
     */
    private String cityId;

    public City() {
    }


    /**
     * Because City(Long) also exists, new City(null) is ambiguous and will not compile; cast the
     * null to choose one.
     */
    public City(String cityId) {
        this.cityId = cityId;
    }

    /**
     * Id comes first and name second, the reverse of City(String, Long) below.
     */
    public City(String cityId, String cityName) {
        this.cityName = cityName;
        this.cityId = cityId;
    }

    public City(String cityId, String cityName, Integer cityParentId) {
        this.cityId = cityId;
        this.cityName = cityName;
        this.cityParentId = cityParentId;
    }

    public City(Long cityCode) {
        this.cityCode = cityCode;
    }

    /**
     * Name comes first and code second; two String arguments go to the id constructor instead.
     */
    public City(String cityName, Long cityCode) {
        this.cityName = cityName;
        this.cityCode = cityCode;
    }

    public City(Long cityCode, String cityName, String cityLetter,
                Integer cityParentId, Integer cityRank) {
        this.cityCode = cityCode;
        this.cityName = cityName;
        this.cityLetter = cityLetter;
        this.cityParentId = cityParentId;
        this.cityRank = cityRank;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public Long getCityCode() {
        return this.cityCode;
    }

    public void setCityCode(Long cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return this.cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityLetter() {
        return this.cityLetter;
    }

    public void setCityLetter(String cityLetter) {
        this.cityLetter = cityLetter;
    }

    public Integer getCityParentId() {
        return this.cityParentId;
    }

    public void setCityParentId(Integer cityParentId) {
        this.cityParentId = cityParentId;
    }

    public Integer getCityRank() {
        return this.cityRank;
    }

    public void setCityRank(Integer cityRank) {
        this.cityRank = cityRank;
    }

    @Override
    public String toString() {
        // A city without a name shows as "". Length counts UTF-16 chars, so "Guangzhou" (9)
        // becomes "Guang…".
        if (cityName == null) {
            return "";
        }
        // Names of five chars or fewer, such as "Paris", are returned unchanged.
        if (cityName.length() > 5) {
            return cityName.substring(0, 5) + "…";
        }
        return cityName;
    }
}
