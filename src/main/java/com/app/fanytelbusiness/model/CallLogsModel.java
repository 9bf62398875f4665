package com.app.fanytelbusiness.model;

/**
 * One call-log row (name, number, direction, time, duration) as read from the client layer.
 */
public class CallLogsModel {
    private String name;
    private String number;
    private String direction;
    private String time;
    private String duration;

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
