/*
 * Profile fields for the profile endpoint; null fields are left out of requests.
 */
package com.velmerio.vos;

public class ProfileVo {
    /** 相册图片URI的JSON数组；删除时只是要删的那一个URI */
    public String album;
    public String birthplace;
}
