/*
 * Public-field record for a question row: text, kanji, kana, Myanmar question and answer, level,
 * mark, delete flag and audit fields.
 */
package lantarel.com.learningjapanese.data.model;

public class Questions {
    public String id;
    public String question;
    public String kanji;
    public String hira_kata;
    public String mm_question;
    public String mm_answer;
    public String level;
    public String marked;
    public String delete_flag;
    public String creator_id;
    public String updater_id;
    public String created_dt;
    public String updated_dt;
}
