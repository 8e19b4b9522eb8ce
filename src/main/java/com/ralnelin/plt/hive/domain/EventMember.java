package com.ralnelin.plt.hive.domain;

/**
 * Member status and grade carried by the trade events; see AbstractKafkaUdf.getEventMember.
 */
public class EventMember {
    private String status;
    /**
     * A primitive int, so a grade absent from the JSON reads as 0 rather than null, the same as a
     * real grade of 0.
     */
    private int grade;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }
}
