/*
 * Public-field record for a proverb, with Japanese and Myanmar text and explanations, a level, a
 * delete flag and audit fields.
 */
package lantarel.com.learningjapanese.data.model;

public class Kotowaza {
    public String id;
    public String jpn_proverb;
    public String mm_proverb;
    public String jpn_explain;
    public String mm_explain;
    public String level;
    public String delete_flag;
    public String creator_id;
    public String updater_id;
    public String created_dt;
    public String updated_dt;
}
