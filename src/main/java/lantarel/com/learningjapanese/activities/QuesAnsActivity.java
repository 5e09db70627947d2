/*
 * Runs one multiple-choice vocabulary test. A question set is loaded for the user's level, and
 * each question is shown with shuffled answer rows. A tap on a row scores it, reveals the
 * explanations and, after a delay, moves to the next question. sCurrentQuestion is the shared
 * cursor: showQuestion reads the item at that index and picks the kanji or hirakata form by its
 * parity, and showNextQuestion advances it until the set is done, then hands the score to
 * ResultActivity. Wrong answers are collected as mistaken items, toggles beside each row add or
 * remove that answer in the wordbook, and the menu toggles sound.
 */
package lantarel.com.learningjapanese.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import lantarel.com.learningjapanese.Config;
import lantarel.com.learningjapanese.R;
import lantarel.com.learningjapanese.adapters.AndroidAudio;
import lantarel.com.learningjapanese.adapters.AndroidSound;
import lantarel.com.learningjapanese.data.local.QuestionDatabaseHelper;
import lantarel.com.learningjapanese.data.local.WordbookDatabaseHelper;
import lantarel.com.learningjapanese.data.model.AnswerItem;
import lantarel.com.learningjapanese.data.model.MistakenItem;
import lantarel.com.learningjapanese.data.model.QuestionItem;
import lantarel.com.learningjapanese.util.AccountUtils;
import lantarel.com.learningjapanese.util.Assets;
import lantarel.com.learningjapanese.util.PrefUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.ToolTip;

public class QuesAnsActivity extends BaseActivity {

    /**
     * Delay in milliseconds between answering and showing the next question. At 3000 ms the
     * revealed explanations stay on screen for three seconds.
     */
    private final static int QUESTION_TIME_OUT = 3000;

    /**
     * Set to the activity in onCreate so the static resetIsBeingTour can read the first-run tour
     * flag.
     */
    private static Context context;
    /**
     * Answer rows in display order. clearData and cancelClickEvent iterate this to re-enable or
     * lock them together, and index i matches index i of ansTxt, explainTxtJp and explainTxtMm.
     */
    public static TableRow[] sClickRow;
    public static LinearLayout[] sClickLayout;
    public static ToggleButton[] sNumClickLayout;
    /**
     * These two fields hold both forms of the current question's correct word. A chosen answer
     * counts as right when its text equals either one, so the check works whichever form the rows
     * display.
     */
    public String correctKanji;
    public String correctHirakata;
    private String correctedAnswermm;
    ToggleButton btnone, btntwo, btnthree, btnfour;
    TableRow ansoneRow, anstwoRow, ansthreeRow, ansfourRow;
    LinearLayout clickoneAns, clicktwoAns, clickthreeAns, clickfourAns;
    List<AnswerItem> answerItemList;
    List<QuestionItem> questionList;
    ArrayList<TextView> ansTxt;
    ArrayList<TextView> explainTxtJp;
    ArrayList<TextView> explainTxtMm;
    /**
     * Last value computed by getPercentage.
     */
    static int sPercentage;
    /**
     * True on odd question indexes, where the question shows the kanji and the answers show
     * hirakata; false on even indexes, which show the reverse.
     */
    static boolean sHiraCheck;
    TextView Question_place;
    TextView Question_place_mm;
    /**
     * Zero-based index of the question on screen. It is shown to the user as index plus one and
     * reset to 0 when the result opens.
     */
    public int sCurrentQuestion = 0;
    /**
     * Count of correct taps. Each question adds at most one, because all rows become unclickable
     * after the first tap.
     */
    int obtainedScore = 0;
    /**
     * Must match the 20 questions per test checked in onCreate and showNextQuestion.
     */
    int totalScore = Config.NUM_OF_QUESTIONS;
    /**
     * Kept from onCreateOptionsMenu so changeMenuSoundIcon can swap the sound icon later.
     */
    private Menu menu;

    /**
     * The question text as built in showQuestion, bold tags included, and its translation. Both
     * are copied into any mistaken item for this question.
     */
    private String questionJp;
    private String questionMm;

    private String userLevel;

    WordbookDatabaseHelper dbWordbook;

    private QuestionDatabaseHelper mDatabaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(R.layout.activity_ques_ans);

        actionBar.setTitle(R.string.kanji_actionbar);

        // Both sound effects are loaded before any answer can be tapped, because listenerAction
        // plays them directly.
        Assets.wrong = new AndroidAudio(this).newSound("wrong.ogg");
        userLevel = AccountUtils.getPrefUserLevel(QuesAnsActivity.this);
        Assets.right = new AndroidAudio(this).newSound("right.ogg");

        mDatabaseHelper = new QuestionDatabaseHelper(getApplicationContext(), userLevel);
        questionList = mDatabaseHelper.getQuestionsSet();

        // A test always runs exactly 20 questions (indexes 0 to 19, see showNextQuestion). With
        // fewer rows, showQuestion would read past the end of the list, so the user can only
        // leave.
        if (questionList.size() < Config.NUM_OF_QUESTIONS) {
            showDialog().show();
        } else {
            dbWordbook = new WordbookDatabaseHelper(this);

            // initSetId must run before showQuestion, because clearData and setAnswer walk the
            // view lists it builds.
            initSetId();
            // On first run only, a tooltip points at the first wordbook toggle;
            // wordbookToggleListener moves it on when that toggle is tapped.
            if (AccountUtils.getFirstQuesAns(this)) {
                mTourGuideHandler.setToolTip(new ToolTip()
                        .setTitle("Mark your favorite word")
                        .setDescription("Save to wordbook !"))
                        .playOn(btnone);

            }

            ImageButton homeBtn = (ImageButton) findViewById(R.id.home_btn);
            homeBtn.setOnClickListener(this.btnFragListener);

            showQuestion(questionList);
        }
    }

    /**
     * Integer percentage, truncated: 13 of 20 gives 1300 / 20 = 65, and 1 of 3 gives 33. A tscore
     * of 0 throws ArithmeticException. The result is also kept in sPercentage.
     */
    public static int getPercentage(int uscore, int tscore) {
        sPercentage = (uscore * 100 / tscore);
        return sPercentage;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The next question is not shown, nor the result opened, once this screen is gone.
        customHandler.removeCallbacks(showNextQuestion);
    }

    /**
     * Builds a non-cancelable dialog whose only button closes the activity, so no test starts with
     * a set that is too small.
     */
    protected AlertDialog showDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Not Enough Data for a question set!\u1031\u1019\u1038\u1001\u103c\u1014\u1039\u1038\u1021\u1010\u103c\u1000\u1039\u101c\u1036\u102f\u1031\u101c\u102c\u1000\u1039\u1010\u1032\u1094\u1021\u1001\u103a\u1000\u1039\u1021\u101c\u1000\u1039\u1019\u101b\u103d\u102d\u1015\u102b\u104a\u5341\u5206\u306a\u30c7\u30fc\u30bf\u304c\u8cea\u554f\u30bb\u30c3\u30c8\u306e\u305f\u3081\u3067\u306f\u306a\u3044\u3002");
        builder.setMessage("Click OK to exit!\u1021\u102d\u102f\u1031\u1000\u1014\u103d\u102d\u1015\u1039\u103b\u1001\u1004\u1039\u1038\u103b\u1016\u1004\u1039\u1094\u1011\u103c\u1000\u1039\u101e\u103c\u102c\u1038\u1014\u102d\u102f\u1004\u1039\u1015\u102b\u101e\u100a\u1039\u104b\u5b58\u5728\u3057\u3066\uff08ok)\u3092\u304f\u308a\u3063\u304f\u3057\u307e\u3059");
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        return builder.create();
    }

    /**
     * Scores the tapped row. A wrong pick colors the row as wrong, plays the wrong sound, marks
     * the correct row through showCorrecticon and records a mistaken item. A right pick colors the
     * row as right, plays the right sound and adds one to obtainedScore.
     */
    private void listenerAction(TableRow clickView, TextView ansTxt, TextView explainTxtJp, TextView explainTxtMm) {

        String selectedAnswer = (String) ansTxt.getText();
        String selectedAnswerJp = (String) explainTxtJp.getText();
        String selectedAnswermm = (String) explainTxtMm.getText();

        // Wrong only when the text matches neither form. For a correct word with kanji K and
        // hirakata H, a row showing either K or H is accepted.
        boolean isIncorrect = !selectedAnswer.equals(correctKanji);
        isIncorrect = isIncorrect && (!selectedAnswer.equals(correctHirakata));
        if (isIncorrect) {
            clickView.setBackgroundResource(R.drawable.bg_wrong_ans);
            Assets.wrong.play(1f);
            showCorrecticon();

            addWrongQAToMistaken(sCurrentQuestion, questionJp, questionMm, selectedAnswer, selectedAnswerJp, selectedAnswermm, correctKanji, correctHirakata, correctedAnswermm);

        } else {
            clickView.setBackgroundResource(R.drawable.bg_right_ans);
            Assets.right.play(1f);
            obtainedScore++;
        }
    }

    /**
     * Finds the answer view whose text equals either correct form and colors its row as right.
     * This relies on each answer text sitting in a RelativeLayout inside its TableRow; any other
     * nesting makes the casts fail.
     */
    public void showCorrecticon() {


        for (TextView text : ansTxt) {
            if (text.getText().equals(correctKanji) || text.getText().equals(correctHirakata)) {
                RelativeLayout likeparent = (RelativeLayout) text.getParent();
                TableRow gp = (TableRow) likeparent.getParent();
                gp.setBackgroundResource(R.drawable.bg_right_ans);
            }
        }
    }

    /**
     * Looks up the question and answer views and groups them into parallel lists and arrays, each
     * ordered one to four, so index i refers to the same answer row everywhere.
     */
    protected void initSetId() {
        Question_place = (TextView) findViewById(R.id.question_place);

        Question_place_mm = (TextView) findViewById(R.id.question_place_mm);
        Question_place_mm.setTypeface(tf);

        ansTxt = new ArrayList<TextView>();
        ansTxt.add((TextView) findViewById(R.id.ans_txt_1));
        ansTxt.add((TextView) findViewById(R.id.ans_txt_2));
        ansTxt.add((TextView) findViewById(R.id.ans_txt_3));
        ansTxt.add((TextView) findViewById(R.id.ans_txt_4));

        explainTxtJp = new ArrayList<TextView>();
        explainTxtJp.add((TextView) findViewById(R.id.explain_jp_1));
        explainTxtJp.add((TextView) findViewById(R.id.explain_jp_2));
        explainTxtJp.add((TextView) findViewById(R.id.explain_jp_3));
        explainTxtJp.add((TextView) findViewById(R.id.explain_jp_4));

        explainTxtMm = new ArrayList<TextView>();
        explainTxtMm.add((TextView) findViewById(R.id.explain_mm_1));
        explainTxtMm.add((TextView) findViewById(R.id.explain_mm_2));
        explainTxtMm.add((TextView) findViewById(R.id.explain_mm_3));
        explainTxtMm.add((TextView) findViewById(R.id.explain_mm_4));

        btnone = (ToggleButton) findViewById(R.id.btnone);
        btntwo = (ToggleButton) findViewById(R.id.btntwo);
        btnthree = (ToggleButton) findViewById(R.id.btnthree);
        btnfour = (ToggleButton) findViewById(R.id.btnfour);


        ansoneRow = (TableRow) findViewById(R.id.first_ans_row);
        anstwoRow = (TableRow) findViewById(R.id.second_ans_row);
        ansthreeRow = (TableRow) findViewById(R.id.third_ans_row);
        ansfourRow = (TableRow) findViewById(R.id.four_ans_row);

        sClickRow = new TableRow[]{
                ansoneRow, anstwoRow, ansthreeRow, ansfourRow};

        sClickLayout = new LinearLayout[]{
                clickoneAns, clicktwoAns, clickthreeAns, clickfourAns};

        sNumClickLayout = new ToggleButton[]{
                btnone, btntwo, btnthree, btnfour};
    }

    /**
     * Only unchecks, never checks, so a new question starts with all wordbook toggles off.
     * setChecked does not fire the click listener, so the wordbook is not changed here.
     */
    public void toggleClick(ToggleButton tg) {

        if (tg.isChecked()) {
            tg.setChecked(false);
        }
    }

    /**
     * Builds the answer choices. It asks the database for three random answers using the column
     * that matches the displayed form (hira_kata on odd questions, kanji on even ones), adds the
     * correct item, then shuffles so the correct answer lands in a random row.
     */
    public void setQuesAns(String kanji, String hirakata, String ansmm) {
        String DBfield = sHiraCheck ? "hira_kata" : "kanji";
        String selectedText = sHiraCheck ? hirakata : kanji;

        answerItemList = mDatabaseHelper.getRandomAnswer(selectedText, DBfield, 3);

        AnswerItem ai = new AnswerItem(kanji, hirakata, ansmm);
        answerItemList.add(ai);

        Collections.shuffle(answerItemList);
    }

    boolean isOdd(int num) {
        return num % 2 != 0;
    }

    /**
     * Renders the question at sCurrentQuestion. On index 0 the text starts with "1." and, being
     * even, has Config.FIND_WORD replaced by the bold hirakata while the answers show kanji. On
     * index 1 the bold kanji appears and the answers show hirakata.
     */
    public void showQuestion(List<QuestionItem> questionList) {

        // Runs first so the rows are clickable and unhighlighted before the new text is set.
        clearData();

        correctKanji = questionList.get(sCurrentQuestion).getKanji();
        correctHirakata = questionList.get(sCurrentQuestion).getHirakata();
        String questionJpText = (sCurrentQuestion + 1) + "." +
                questionList.get(sCurrentQuestion).getQuestion();
        String questionMmText =
                questionList.get(sCurrentQuestion).getQuestionmm();

        sHiraCheck = isOdd(sCurrentQuestion);
        questionJpText = sHiraCheck ?
                questionJpText.replace(Config.FIND_WORD, "<b>" + correctKanji + "</b>") :
                questionJpText.replace(Config.FIND_WORD, "<b>" + correctHirakata + "</b>");
        // Parsed as HTML so the inserted b tags render the target word in bold.
        Question_place.setText(Html.fromHtml(questionJpText));
        Question_place_mm.setText(questionMmText);

        questionJp = questionJpText;
        questionMm = questionMmText;
        correctedAnswermm = questionList.get(sCurrentQuestion).getAnswermm();

        setQuesAns(questionList.get(sCurrentQuestion).getKanji(),
                questionList.get(sCurrentQuestion).getHirakata(),
                questionList.get(sCurrentQuestion).getAnswermm());

        // The wordbook listeners are attached again on every question.
        setAnswer(answerItemList);


        //for wordbook add vocab
        for (Button numClick : sNumClickLayout) {
            numClick.setOnClickListener(this.wordbookToggleListener);
        }

    }

    /**
     * Fills the first Config.NUM_OF_ANS rows. Each row gets the displayed form as its answer text,
     * the other form in parentheses as its Japanese explanation, and the meaning. Both the list
     * and the view lists must have at least that many entries.
     */
    private void setAnswer(List<AnswerItem> sAnsShow) {

        for (int i = 0; i < Config.NUM_OF_ANS; i++) {
            if (sHiraCheck) {
                ansTxt.get(i).setText(sAnsShow.get(i).getHirakata());
                explainTxtJp.get(i).setText("(" + sAnsShow.get(i).getKanji() + ")");
            } else {
                ansTxt.get(i).setText(sAnsShow.get(i).getKanji());
                explainTxtJp.get(i).setText("(" + sAnsShow.get(i).getHirakata() + ")");
            }

            explainTxtMm.get(i).setText(sAnsShow.get(i).getAnswermm());
        }
    }

    /**
     * Undoes cancelClickEvent for a new question: answer texts visible, explanations hidden, rows
     * bordered blue and toggles off. Setting the click listener again also makes each row
     * clickable, since View.setOnClickListener turns clickable on.
     */
    private void clearData() {
        for (TextView textview : ansTxt) {
            textview.setVisibility(View.VISIBLE);
        }
        for (TableRow clickView : sClickRow) {
            clickView.setOnClickListener(this.answerRowListener);
            clickView.setBackgroundResource(R.drawable.border_blue);
        }

        for (TextView textview : explainTxtJp) {
            textview.setVisibility(View.GONE);
        }
        for (TextView textview : explainTxtMm) {
            textview.setVisibility(View.INVISIBLE);
        }

        toggleClick(btnone);
        toggleClick(btntwo);
        toggleClick(btnthree);
        toggleClick(btnfour);
    }

    /**
     * Created on the UI thread, so the delayed showNextQuestion runs there and can update views.
     */
    final Handler customHandler = new Handler();

    /**
     * Handles a tap on any answer row. It maps the row id to that row's answer, Japanese and
     * meaning views, scores the choice, locks all rows and reveals the explanations. It then
     * schedules the next question after QUESTION_TIME_OUT.
     */
    private View.OnClickListener answerRowListener = new View.OnClickListener() {
        public void onClick(View view) {
            TextView ansTxt = null;
            TextView explainTxtJp = null;
            TextView explainTxtMm = null;
            TableRow clickView = null;

            switch (view.getId()) {
                case R.id.first_ans_row:
                    clickView = ansoneRow;
                    ansTxt = (TextView) findViewById(R.id.ans_txt_1);
                    explainTxtJp = (TextView) findViewById(R.id.explain_jp_1);
                    explainTxtMm = (TextView) findViewById(R.id.explain_mm_1);
                    break;
                case R.id.second_ans_row:
                    clickView = anstwoRow;
                    ansTxt = (TextView) findViewById(R.id.ans_txt_2);
                    explainTxtJp = (TextView) findViewById(R.id.explain_jp_2);
                    explainTxtMm = (TextView) findViewById(R.id.explain_mm_2);
                    break;
                case R.id.third_ans_row:
                    clickView = ansthreeRow;
                    ansTxt = (TextView) findViewById(R.id.ans_txt_3);
                    explainTxtJp = (TextView) findViewById(R.id.explain_jp_3);
                    explainTxtMm = (TextView) findViewById(R.id.explain_mm_3);
                    break;
                case R.id.four_ans_row:
                    clickView = ansfourRow;
                    ansTxt = (TextView) findViewById(R.id.ans_txt_4);
                    explainTxtJp = (TextView) findViewById(R.id.explain_jp_4);
                    explainTxtMm = (TextView) findViewById(R.id.explain_mm_4);
                    break;
            }
            listenerAction(clickView, ansTxt, explainTxtJp, explainTxtMm);
            cancelClickEvent();
            view.setClickable(false);
            // The delay gives the user time to read the highlighted answers and explanations
            // before the screen changes.
            customHandler.postDelayed(showNextQuestion, QUESTION_TIME_OUT);
        }
    };

    /**
     * Locks every row so a second tap cannot score twice, and swaps the answer texts for the
     * explanations.
     */
    private void cancelClickEvent() {
        ansoneRow.setClickable(false);
        anstwoRow.setClickable(false);
        ansthreeRow.setClickable(false);
        ansfourRow.setClickable(false);

        for (TextView textview : ansTxt) {
            textview.setVisibility(View.GONE);
        }
        for (TextView textview : explainTxtJp) {
            textview.setVisibility(View.VISIBLE);
        }
        for (TextView textview : explainTxtMm) {
            textview.setTypeface(tf);
            textview.setVisibility(View.VISIBLE);
        }

    }

    //WordBook
    private View.OnClickListener wordbookToggleListener = new View.OnClickListener() {

        // Adds or removes one answer in the wordbook. The key is the answer text, a space, the
        // Japanese explanation (already in parentheses), two spaces, and the meaning in
        // parentheses. For texts A, (B) and C this gives "A (B)  (C)". Adding and deleting use
        // this same string, so the format must stay identical.
        public void onClick(View view) {
            ToggleButton tb = (ToggleButton) view;
            String saveword = null;
            String saveword_jp = null;
            String saveword_mm = null;

            switch (view.getId()) {
                case R.id.btnone:
                    // Only the first toggle advances the first-run tour, moving the tooltip onto
                    // the wordbook area with a rectangle overlay.
                    if (AccountUtils.getFirstQuesAns(context)) {
                        mTourGuideHandler.cleanUp();

                        mTourGuideHandler.setToolTip(new ToolTip()
                                .setTitle("Tip!")
                                .setDescription("Save to wordbook !"))
                                .setOverlay(new Overlay()
                                        .setStyle(Overlay.Style.Rectangle))
                                .playOn(findViewById(R.id.workbook_background));

                    }

                    saveword = (String) ansTxt.get(0).getText();
                    saveword_jp = (String) explainTxtJp.get(0).getText();
                    saveword_mm = (String) explainTxtMm.get(0).getText();
                    break;
                case R.id.btntwo:
                    saveword = (String) ansTxt.get(1).getText();
                    saveword_jp = (String) explainTxtJp.get(1).getText();
                    saveword_mm = (String) explainTxtMm.get(1).getText();

                    break;
                case R.id.btnthree:
                    saveword = (String) ansTxt.get(2).getText();
                    saveword_jp = (String) explainTxtJp.get(2).getText();
                    saveword_mm = (String) explainTxtMm.get(2).getText();

                    break;
                case R.id.btnfour:
                    saveword = (String) ansTxt.get(3).getText();
                    saveword_jp = (String) explainTxtJp.get(3).getText();
                    saveword_mm = (String) explainTxtMm.get(3).getText();

                    break;
                default:
                    break;
            }
            saveword = saveword + " " + saveword_jp + "  (" + saveword_mm + ")";

            // The toggle has already flipped when the click arrives, so checked means the user
            // just turned it on.
            if (tb.isChecked()) {
                addVocabToWordbook(saveword);

            } else {
                new WordbookDatabaseHelper(getApplicationContext()).deleteItem(saveword);
            }

        }
    };

    /**
     * Stores the word under the current user level.
     */
    public void addVocabToWordbook(String saveword) {
        dbWordbook.addWordToDB(userLevel, saveword);
    }

    /**
     * Formats the chosen and correct answers and appends a mistaken item with the zero-based
     * question index. Chosen A, (B), C gives "A (B)  (C)"; correct K, H, M gives "K(H) (M)".
     */
    public void addWrongQAToMistaken(Integer sCurrentQuestion, String Ques_jp, String Ques_mm, String selectedAns, String selectedAnswerJp, String selectedAnswermm, String correctKanji, String correctHirakata, String correctedAnswermm) {
        String mistakenAns = selectedAns + " " + selectedAnswerJp + "  (" + selectedAnswermm + ")";
        String correctAns = correctKanji + "(" + correctHirakata + ") (" + correctedAnswermm + ")";

        mistakenItemList.add(new MistakenItem(sCurrentQuestion, Ques_jp, Ques_mm, mistakenAns, correctAns));

    }

    /**
     * Runs after QUESTION_TIME_OUT and advances the index. Once the index reaches
     * Config.NUM_OF_QUESTIONS, it opens ResultActivity with score, total and percentage as extras
     * and closes this screen; otherwise it shows the next question. The extra keys must match what
     * ResultActivity reads.
     */
    private Runnable showNextQuestion = new Runnable() {
        public void run() {
            sCurrentQuestion++;
            if (sCurrentQuestion == Config.NUM_OF_QUESTIONS) {
                sCurrentQuestion = 0;
                Intent intent = new Intent(QuesAnsActivity.this, ResultActivity.class);

                Bundle mBundle = new Bundle();
                mBundle.putInt("EXTRA_USCORE", obtainedScore);
                mBundle.putInt("EXTRA_TSCORE", totalScore);
                mBundle.putInt("EXTRA_PERCENTAGE", getPercentage(obtainedScore, totalScore));

                intent.putExtras(mBundle);
                startActivity(intent);
                finish();
            } else {
                showQuestion(questionList);
            }
        }

    };

    @Override
    public void onBackPressed() {
        // Back goes through the same exit confirmation as the home button and the action bar.
        confirmBox();
    }

    /**
     * Action bar home asks before leaving. The sound item flips the stored sound preference, reads
     * it back and updates the icon. Any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isProceedToParent = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                confirmBox();
                break;

            case R.id.sound:
                PrefUtils.setSoundToggle(QuesAnsActivity.this);
                boolean isMute = PrefUtils.isSoundMute(QuesAnsActivity.this);
                changeMenuSoundIcon(isMute);
                break;

            default:
                isProceedToParent = super.onOptionsItemSelected(item);
        }
        return isProceedToParent;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Each time the menu is prepared, the stored mute setting is pushed to AndroidSound and
        // shown on the icon.
        boolean isMute = PrefUtils.isSoundMute(QuesAnsActivity.this);
        AndroidSound.setMute(isMute);
        changeMenuSoundIcon(isMute);

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Past the first question, leaving asks for confirmation, and on yes the collected mistaken
     * results are reset before the activity closes.
     */
    private void confirmBox() {

        if (sCurrentQuestion > 0) {
            new AlertDialog.Builder(this).setIcon(android.R.drawable.stat_sys_warning).setTitle("Exiting Test ?? ")
                    .setMessage("Are you sure? \nCurrent test progress will be lost...").setCancelable(true)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            resetMistakenResult();
                            finish(); // finish this activity and return to parent
                        }
                    }).setNegativeButton("No", null).show();
        } else {// still on the first question, leave without asking
            finish();
        }

    }

    /**
     * Handles the on-screen home button with the same exit confirmation.
     */
    private View.OnClickListener btnFragListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.home_btn:
                    confirmBox();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Static so it can be called without an instance. Only while the first-run flag is set, it
     * clears the tooltip and clears the flag, so the tour is not shown again. It relies on context
     * being set in onCreate.
     */
    public static void resetIsBeingTour() {
        if (AccountUtils.getFirstQuesAns(context)) {
            mTourGuideHandler.cleanUp();
            AccountUtils.setFirstQuesAnsFalse(context);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_question_answer, menu);

        this.menu = menu;

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Needs menu to have been stored by onCreateOptionsMenu.
     */
    private void changeMenuSoundIcon(boolean isMute) {
        menu.findItem(R.id.sound).setIcon(isMute ? R.drawable.ic_volume_off_white : R.drawable.ic_volume_on_white);
    }
}
