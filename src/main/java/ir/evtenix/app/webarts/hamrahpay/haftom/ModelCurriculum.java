/*
 * Read-only holder for an id, an int day, a name and an int bell, set once by the constructor in
 * that order and read through getters.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

public class ModelCurriculum {

    private int _id,day, bell;
    private String name;

    public int get_id() {
        return _id;
    }
    public int getDay() {
        return day;
    }
    public String  getName() {
        return name;
    }
    public int getBell() {
        return bell;
    }

    public ModelCurriculum(int _id, int day, String name, int bell) {
        this._id = _id;
        this.day = day;
        this.name = name;
        this.bell = bell;
    }
}
