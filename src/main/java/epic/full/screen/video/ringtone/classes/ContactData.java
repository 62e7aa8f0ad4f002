/*
 * Holds one contact's name, phone number and video path with an integer id; the getters and
 * setters read and write the fields with no checks, so null values pass through unchanged.
 */
package epic.full.screen.video.ringtone.classes;

public class ContactData {
    //private variables
    int _id;
    String _name;
    String _phone_number;
    String _videoPath;

    // constructor
    public ContactData(int id, String name, String phone_number, String video_path) {
        this._id = id;
        this._name = name;
        this._phone_number = phone_number;
        this._videoPath = video_path;
    }

    // constructor
    public ContactData(String name, String _phone_number, String video_path) {
        this._name = name;
        this._phone_number = _phone_number;
        this._videoPath = video_path;
    }

    // getting ID
    public int getID() {
        return this._id;
    }

    // setting id
    public void setID(int id) {
        this._id = id;
    }

    // getting name
    public String getName() {
        return this._name;
    }

    // setting name
    public void setName(String name) {
        this._name = name;
    }

    // getting phone number
    public String getPhoneNumber() {
        return this._phone_number;
    }

    // setting phone number
    public void setPhoneNumber(String phone_number) {
        this._phone_number = phone_number;
    }

    // getting video path
    public String getVideoPath() {
        return this._videoPath;
    }

    // setting video path
    public void setVideoPath(String videoPath) {
        this._videoPath = videoPath;
    }
}
