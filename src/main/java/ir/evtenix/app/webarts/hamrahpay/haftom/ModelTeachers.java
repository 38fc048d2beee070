/*
 * Read-only holder for a teacher: an int id and four Strings for name, image, city and a short
 * text, all set once in the constructor.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

public class ModelTeachers {
    private int teacher_id;
    private String teacher_name, teacher_image, teacher_city, teacher_mini_txt;

    /**
     * Arguments are stored as given, with no null or empty checks, so each getter returns exactly
     * what was passed in.
     */
    public ModelTeachers(int teacher_id, String teacher_name, String teacher_image, String teacher_city, String teacher_mini_txt) {
        this.teacher_id = teacher_id;
        this.teacher_name = teacher_name;
        this.teacher_image = teacher_image;
        this.teacher_city = teacher_city;
        this.teacher_mini_txt = teacher_mini_txt;
    }

    public int getTeacher_id() {
        return teacher_id;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getTeacher_image() {
        return teacher_image;
    }

    public String getTeacher_city() {
        return teacher_city;
    }

    public String getTeacher_mini_txt() {
        return teacher_mini_txt;
    }
}
