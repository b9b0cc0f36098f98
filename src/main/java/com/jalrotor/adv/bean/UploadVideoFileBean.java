package com.jalrotor.adv.bean;

/**
 * The reply to a video upload, of the same shape as an image upload's.
 */
public class UploadVideoFileBean extends UploadFileBean {
}
