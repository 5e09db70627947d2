/*
 * Public-field record of one post; unset fields stay null.
 */
package lantarel.com.learningjapanese.data.model;

public class FacebookPost {
    public String id;
    public String created_time;
    public String message;
    public String story;
    public String picture;
}
