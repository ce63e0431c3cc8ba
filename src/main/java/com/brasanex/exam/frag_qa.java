/*
 * Runs one timed multiple-choice quiz for a menu entry: onCreateView requests the question sheet
 * over the network, processJson turns the returned rows into ObjQA objects in a shuffled or
 * bookmarked order, and show_qa puts the question at index qa_id on screen. A tap on an option
 * goes to Validate, which marks and scores it; MoveNextQues then shows the next question or, after
 * the last one, goes through goto_result to show_result for the score screen. qa_id, correct_ans
 * and tot_qa are shared by all these steps, and show_qa and the timer copy them into
 * MainActivity.BMSelected so the quiz can be resumed later from a bookmark. The timer runs on
 * customHandler from the first question until the result shows or the view is destroyed, and a
 * feedback dialog mails a note about the current question.
 */
package com.brasanex.exam;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be created through newInstance: onCreate sets MActivity and db only when arguments are
 * present, and onCreateView and processJson use both.
 */
public class frag_qa extends Fragment {
    Activity MActivity;
    /**
     * Index into ALObjQA of the next question show_qa will display; show_qa increments it after
     * reading, so while a question is on screen it is one past that question's index, and after
     * the last of 10 questions it equals 10.
     */
    public int qa_id = 0;
    /**
     * Counts correct taps only; Skip leaves it unchanged, so skipped questions count as wrong in
     * show_result.
     */
    public int correct_ans = 0;
    /**
     * Number of questions in this run: the row count from processJson, or the saved total when a
     * bookmark is resumed.
     */
    public int tot_qa = 0;
    /**
     * Holds a whole-number percentage in a double, so it displays as, for example, 77.0.
     */
    public double percentage = 0;

    /**
     * Questions in the order they are asked; processJson appends them in that order, so an index
     * here is a position in the quiz, not a sheet row.
     */
    public ArrayList<ObjQA> ALObjQA = new ArrayList<ObjQA>();
    private TextView txt_qa_tt;
    View v;
    /**
     * Static, so the menu of the most recently created quiz is shared by every instance;
     * onCreateView reads it from here.
     */
    public static ObjMenu CSelMenu;
    private View CView;
    public static frag_qa CFobj;

    /**
     * uptimeMillis when StartTimer ran; elapsed time is measured from it.
     */
    private long startTime = 0L;

    private Handler customHandler = new Handler();

    /**
     * timeInMilliseconds is the time since StartTimer plus bk_timeTaken; timeSwapBuff collects
     * time from earlier StopTimer calls, and updatedTime is the sum that is displayed.
     */
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    /**
     * Seconds to wait after an answer before moving on by itself, as read from the AUTO_NAVI_SEC
     * config; auto_navi_sec holds it in milliseconds, and 0 means waiting for the Next button.
     */
    String auto_navi_sec_str;
    int auto_navi_sec = 0;
    /**
     * Time already spent in a resumed run, restored by processJson so the clock continues from it.
     */
    long bk_timeTaken = 0;

    /**
     * Reposts itself with no delay, so it reruns on each pass of customHandler's queue until
     * StopTimer removes it.
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {

            // Example: a bookmark with 90000 ms and 35 s since StartTimer gives 125000 ms, so secs
            // is 125, mins 2, and the label reads 2:05 mins.
            timeInMilliseconds = (SystemClock.uptimeMillis() - startTime)+bk_timeTaken;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            // Written on every pass, so a bookmark saved at any moment holds the time including
            // earlier sessions.
            MainActivity.BMSelected.time_taken=timeInMilliseconds;

            int secs = (int) (updatedTime / 1000);
            int mins = secs / 60;
            secs = secs % 60;
            ((TextView) v.findViewById(R.id.txt_qa_tt))
                    .setText(""+mins + ":"
                            + String.format("%02d", secs) + " mins"
                            );
            customHandler.postDelayed(this, 0);
        }

    };

    DatabaseHelper db;
    /**
     * The arguments bundle holds the menu, which onCreate restores when the system recreates the
     * fragment. The menu and the fragment are held in static fields, which keep the most recently
     * created instance.
     */
    public static frag_qa newInstance(ObjMenu menu) {
        frag_qa frag = new frag_qa();
        Bundle args = new Bundle();
        args.putSerializable("menu", menu);
        frag.setArguments(args);
        CSelMenu = menu;
        CFobj = frag;
        return frag;
    }

    public frag_qa() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception here is caught and ignored.
        try {
            if (getArguments() != null) {
                MActivity = getActivity();
                CSelMenu = (ObjMenu) getArguments().getSerializable("menu");
                db = new DatabaseHelper(getContext());
                // A new ObjBookMark each time the quiz opens, so fields from a previous quiz are
                // not carried over.
                MainActivity.BMSelected = new ObjBookMark();
            }
        }
        catch (Exception e){}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        String uid = CSelMenu.uid;
        // show_result later sets this to 1000 and a successful save sets it to 0.
        MainActivity.selFrag = 2;
        String url = "";
        // Offline, only a toast is shown and no questions are requested, so the quiz area stays as
        // inflated.
        if((new common(MActivity)).isOnline()){
            url = getResources().getString(R.string.url) + "?key=" + uid + "&tq=select%20A%2CB%2CC%2CD%2CE%2CF%2CG%2CI%20where%20K%3D1&gid=0";
            getQuestions(url);
        }else {
            Toast.makeText(MActivity, R.string.str_no_internet, Toast.LENGTH_LONG).show();
        }

        // A missing or empty setting is stored as "0", so later reads find a value and
        // auto-advance stays off.
        auto_navi_sec_str = db.getEXAMConfigByName("AUTO_NAVI_SEC");
        if(auto_navi_sec_str ==null || auto_navi_sec_str == "" || auto_navi_sec_str.isEmpty()){
            auto_navi_sec_str="0";
            db.createEXAMConfig("AUTO_NAVI_SEC",auto_navi_sec_str);
        }
        // Seconds become milliseconds for postDelayed: "5" becomes 5000.
        auto_navi_sec = Integer.parseInt(auto_navi_sec_str)*1000;

        // The download above reports back later through its callback, and processJson uses v, so
        // the view is in place by then.
        v = inflater.inflate(R.layout.frag_qa, container, false);
        ((TextView) v.findViewById(R.id.txt_qa_title)).setText(db.getMenuNameByID(CSelMenu.parent_id));

        txt_qa_tt = (TextView) v.findViewById(R.id.txt_qa_tt);

        // CView and v refer to the same inflated view; the click handlers and MoveNextQues use
        // CView.
        CView = v;
        Button btnFeedBack = (Button) CView.findViewById(R.id.btnFeedBack);

        Button btnNextQues = (Button) v.findViewById(R.id.btnNextQues);
        Button btnSkipQues = (Button) v.findViewById(R.id.btnSkipQues);
        // Both stay hidden until show_qa shows Skip for the first question.
        btnNextQues.setVisibility(View.GONE);
        btnSkipQues.setVisibility(View.GONE);

        // Opens a non-cancelable feedback form about the current question; Send needs a checked
        // reason or some comment text.
        btnFeedBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                View promptsView = LayoutInflater.from(getContext()).inflate(R.layout.feedback, null);

                final EditText txt_fb_comments = (EditText) promptsView.findViewById(R.id.txt_fb_comments);
                final RadioButton rd_feedback_nrq = (RadioButton) promptsView.findViewById(R.id.rd_feedback_nrq);
                final RadioButton rd_feedback_nca = (RadioButton) promptsView.findViewById(R.id.rd_feedback_nca);
                // show_qa increments qa_id after reading the question, so qa_id - 1 is the question
                // on screen now; it is read here because the quiz may move on behind the dialog.
                final ObjQA objqa = ALObjQA.get(qa_id - 1);


                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext(),AlertDialog.THEME_HOLO_LIGHT);
                alertDialogBuilder.setView(promptsView);


                // setCancelable(false) leaves only the two buttons able to close the form, and
                // canCloseDialog decides whether they do.
                alertDialogBuilder.setCancelable(false)
                        .setPositiveButton("Send",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Boolean msg_sent = false;
                                String comments= txt_fb_comments.getText().toString();
                                String feedback="not given";
                                // msg_sent becomes true if either reason is checked or comments
                                // are non-empty; the reason stays "not given" when only comments
                                // are entered.
                                if(rd_feedback_nrq.isChecked()){ feedback="Question is not relevant"; msg_sent=true;}
                                if(rd_feedback_nca.isChecked()){ feedback="Answer is not correct"; msg_sent=true;}
                                if(comments.length()>0)msg_sent=true;


                                if(msg_sent==true) {


                                    String emailfrom = "";
                                    String emailpwd = "";
                                    String emailto = "";
                                    String emailsubject = "";
                                    String emailbody = "";

                                    String emailhost = "";
                                    String emailport = "";

                                    // Sender, recipient, subject, body template and server
                                    // settings all come from string resources.
                                    emailfrom = getResources().getString(R.string.emailfrom);
                                    emailpwd = getResources().getString(R.string.emailpwd);
                                    emailto = getResources().getString(R.string.emailto);
                                    emailsubject = getResources().getString(R.string.emailsubject);
                                    emailbody = getResources().getString(R.string.emailbody);

                                    // The body template holds placeholders that are replaced with
                                    // the menu id, menu name, question text, chosen reason and
                                    // comments.
                                    emailbody = emailbody.replace("LBL_MENUID",String.valueOf(CSelMenu.menu_id));
                                    emailbody = emailbody.replace("LBL_MENUNAME",CSelMenu.menu_name);
                                    emailbody = emailbody.replace("LBL_QUES",objqa.question);
                                    emailbody = emailbody.replace("LBL_OPTION",feedback);
                                    emailbody = emailbody.replace("LBL_MENUID",String.valueOf(CSelMenu.menu_id));
                                    emailbody = emailbody.replace("LBL_COMMENTS",comments);

                                    emailhost = getResources().getString(R.string.emailhost);
                                    emailport = getResources().getString(R.string.emailport);

                                    int port = Integer.parseInt(emailport);


                                    // The task is handed this fragment and the dialog;
                                    // onMailResult takes a result value and that dialog and toasts
                                    // the outcome.
                                    SendMailTask sm = new SendMailTask(getActivity(),frag_qa.this,dialog);
                                    sm.execute(emailfrom, emailpwd,
                                            emailto, emailsubject, emailbody,emailhost,port);

                                    // Lets the dismissal that follows the click close the form
                                    // once mail is under way.
                                    canCloseDialog(dialog, true);
                                }
                                else{
                                    // Keeps the form open so the user can add a reason or a
                                    // comment.
                                    canCloseDialog(dialog, false);
                                    Toast.makeText(getContext(), "Enter your feedback or comment", Toast.LENGTH_SHORT).show();
                                }


                            }
                        })
                        .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                                // Restores the flag in case an earlier empty Send set it false,
                                // which would otherwise keep the dialog showing after Cancel.
                                canCloseDialog(dialog, true);
                            }
                        });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        // Next and Skip both only advance; scoring happened in Validate, or not at all for Skip.
        btnNextQues.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MoveNextQues();
            }
        });

        btnSkipQues.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MoveNextQues();
            }
        });

        // Shown only on the score screen by show_result; there, as with the back arrow, the
        // activity's back handling leaves the quiz.
        Button btnMainMenu = (Button) v.findViewById(R.id.btn_main_menu);
        btnMainMenu.setVisibility(View.GONE);

        btnMainMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MActivity.onBackPressed();
            }
        });

        ImageButton btnBack = (ImageButton) v.findViewById(R.id.img_qa_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MActivity.onBackPressed();
            }
        });

        return v;
    }

    /**
     * Writes the private mShowing flag of the Dialog superclass through reflection. When it is
     * false, the dismissal that follows a button click treats the dialog as already closed and
     * leaves it on screen; true lets it close as usual. A reflection failure is printed and
     * ignored.
     */
    private void canCloseDialog(DialogInterface dialog, boolean canClose) {
        try {
            Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            // change the 'mShowing' value to false for not closing dialog
            field.set(dialog, canClose);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A value of 0 means the mail was not sent; any other value is treated as sent.
     */
    public void onMailResult(int value, DialogInterface dialog) {
        if (value == 0) {
            Toast email_err = Toast.makeText(getContext(),"Unable to send email. Please re-try again.", Toast.LENGTH_SHORT);
            email_err.show();
        }else {
            Toast.makeText(getContext(),"Thank you",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Downloads on DownloadWebpageTask and hands the parsed JSON to processJson through the
     * AsyncResult callback.
     */
    public void getQuestions(String url){


        AsyncResult asyncResult = new AsyncResult() {
            public void onResult(JSONObject json) {

                processJson(json);
            }
        };
        new DownloadWebpageTask(MActivity,asyncResult).execute(url);
    }

    /**
     * Fills the score screen from the shared counters; it is called from goto_result after the
     * last question.
     */
    public void show_result(){
        // Stopping first freezes the time label, which is then copied as the time taken.
        StopTimer();

        ImageButton btnBack = (ImageButton) v.findViewById(R.id.img_qa_back);
        Button btnMainMenu = (Button) v.findViewById(R.id.btn_main_menu);
        TextView txtTt = (TextView) v.findViewById(R.id.txt_qa_tt);
        TextView txtScoreTtv = (TextView) v.findViewById(R.id.txt_score_ttv);
        TextView txtScoreTqv = (TextView) v.findViewById(R.id.txt_score_tqv);
        TextView txtScoreTcqv = (TextView) v.findViewById(R.id.txt_score_tcqv);
        TextView txtScoreTwqv = (TextView) v.findViewById(R.id.txt_score_twqv);
        TextView txtPrcv = (TextView) v.findViewById(R.id.txt_prcv);

        btnMainMenu.setVisibility(View.VISIBLE);
        btnBack.setVisibility(View.GONE);

        txtScoreTtv.setText(txtTt.getText());
        txtScoreTqv.setText(String.valueOf(tot_qa));
        txtScoreTcqv.setText(String.valueOf(correct_ans));
        // The wrong count includes skipped questions, since only correct taps are counted.
        txtScoreTwqv.setText(String.valueOf((tot_qa-correct_ans)));



        // The cast truncates: 7 of 9 gives 77.77..., stored as 77.0. With tot_qa 0 the division is
        // 0/0.0, which is NaN, and the cast turns it into 0.
        percentage = (int)((correct_ans / (double) tot_qa) * 100);
        txtPrcv.setText(String.valueOf(percentage) + "%");

        // The run is finished, so the bookmark is reset in memory and deleted for this menu, and a
        // later visit starts over.
        MainActivity.BMSelected = new ObjBookMark();
        db.deleteBookMark(CSelMenu.menu_id);
        MainActivity.selFrag = 1000;


        Button btnSaveResult = (Button) v.findViewById(R.id.btnSaveResult);
        btnSaveResult.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ObjResult or = new ObjResult();
                or.menu_id=CSelMenu.menu_id;
                or.menu_parent_id =CSelMenu.parent_id;
                or.tot_ques = tot_qa;
                or.tot_correct_ans = correct_ans;
                or.tot_wrong_ans = (tot_qa-correct_ans);
                or.percentage = percentage;
                // timeInMilliseconds includes time from a resumed bookmark, so the saved time
                // covers the whole run.
                or.time_taken=timeInMilliseconds;

                // An id above 0 from createResult is taken as success; only then does the screen
                // leave.
                long added_id = db.createResult(or);
                if(added_id>0){
                    Toast.makeText(MActivity, "Results saved", Toast.LENGTH_SHORT).show();
                    MainActivity.selFrag = 0;
                    MActivity.onBackPressed();
                }else{
                    Toast.makeText(MActivity, "Results not saved", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Shows the question at qa_id and moves qa_id past it. Callers need qa_id below tot_qa, as
     * MoveNextQues checks, since the list lookup fails otherwise and the catch below drops the
     * error.
     */
    public void show_qa(){
        try {
            final TextView txtQues = (TextView) v.findViewById(R.id.qa_txt_ques);
            TextView txtNoQa = (TextView) v.findViewById(R.id.txt_no_qa);
            LinearLayout ll_poruthuga = (LinearLayout) v.findViewById(R.id.LL_PORUTHUGA);
            LinearLayout ll_poruthuga_option = (LinearLayout) v.findViewById(R.id.LL_PORUTHUGA_OPTION);

            final Button btnNext = (Button) v.findViewById(R.id.btnNextQues);
            final Button btnSkip = (Button) v.findViewById(R.id.btnSkipQues);

            final LinearLayout btnOpt1 = (LinearLayout) v.findViewById(R.id.btnOpt1);
            final LinearLayout btnOpt2 = (LinearLayout) v.findViewById(R.id.btnOpt2);
            final LinearLayout btnOpt3 = (LinearLayout) v.findViewById(R.id.btnOpt3);
            final LinearLayout btnOpt4 = (LinearLayout) v.findViewById(R.id.btnOpt4);

            final TextView txtOpt1 = (TextView) v.findViewById(R.id.txtOpt1);
            final TextView txtOpt2 = (TextView) v.findViewById(R.id.txtOpt2);
            final TextView txtOpt3 = (TextView) v.findViewById(R.id.txtOpt3);
            final TextView txtOpt4 = (TextView) v.findViewById(R.id.txtOpt4);

            // Resets the state Validate left on the previous question: options enabled, Next
            // hidden and Skip shown.
            btnOpt1.setEnabled(true);
            btnOpt2.setEnabled(true);
            btnOpt3.setEnabled(true);
            btnOpt4.setEnabled(true);
            btnNext.setVisibility(View.GONE);
            btnSkip.setVisibility(View.VISIBLE);

            // The bookmark is written before qa_id advances, so position is the 0-based index of
            // this question and correct_ans excludes it; a resume shows this same question again
            // with the score as it stood before it.
            MainActivity.BMSelected.menu_id=CSelMenu.menu_id;
            MainActivity.BMSelected.position=qa_id;
            MainActivity.BMSelected.tot_correct_ans=correct_ans;
            MainActivity.BMSelected.tot_ques=tot_qa;

            ObjQA objqa = ALObjQA.get(qa_id);
            qa_id += 1;


            // qa_id is now 1-based for display: the first question reads Questions : 1/tot_qa.
            txtNoQa.setText("Questions : " + String.valueOf(qa_id) + "/" + String.valueOf(tot_qa));
            // Spaces become &nbsp; because Html.fromHtml collapses runs of whitespace. Line breaks
            // are turned into <br> below for the same reason.
            txtOpt1.setText(Html.fromHtml("அ)  " + objqa.opt1.replaceAll("[ ]", "&nbsp;")));
            txtOpt2.setText(Html.fromHtml("ஆ)  " + objqa.opt2.replaceAll("[ ]", "&nbsp;")));
            txtOpt3.setText(Html.fromHtml("இ)  " + objqa.opt3.replaceAll("[ ]", "&nbsp;")));
            txtOpt4.setText(Html.fromHtml("ஈ)  " + objqa.opt4.replaceAll("[ ]", "&nbsp;")));

            // Clears the correct and wrong backgrounds that Validate set on the previous question.
            btnOpt1.setBackgroundResource(R.drawable.bg_qa_option);
            btnOpt2.setBackgroundResource(R.drawable.bg_qa_option);
            btnOpt3.setBackgroundResource(R.drawable.bg_qa_option);
            btnOpt4.setBackgroundResource(R.drawable.bg_qa_option);

            final String answer = objqa.answer;

            // Template "2" is a matching layout; other templates use the plain question text, and
            // "3" may add an image.
            if (objqa.template_id.compareTo("2") == 0) {
                TextView txtPrRight = (TextView) v.findViewById(R.id.qa_txt_pr_right);
                TextView txtPrLeft = (TextView) v.findViewById(R.id.qa_txt_pr_left);

                // The question holds three parts separated by NLINE: the prompt, the left column
                // and the right column. With fewer than three parts the three text views keep what
                // they showed before, though the matching panels are still shown.
                String q[] = objqa.question.split("NLINE");
                if (q.length >= 3) {
                    txtQues.setText(Html.fromHtml(q[0].replaceAll("[\n\r]", "<br>")));
                    txtPrLeft.setText(Html.fromHtml(q[1].replaceAll("[\n\r]", "<br>")));
                    txtPrRight.setText(Html.fromHtml(q[2].replaceAll("[\n\r]", "<br>")));
                }
                ll_poruthuga.setVisibility(View.VISIBLE);
                ll_poruthuga_option.setVisibility(View.VISIBLE);
            } else {
                ll_poruthuga.setVisibility(View.GONE);
                ll_poruthuga_option.setVisibility(View.GONE);

                // Line breaks become <br> so that Html.fromHtml keeps them.
                String ques = objqa.question.replaceAll("[\n\r]", "<br>");

                if (objqa.template_id.compareTo("3") == 0) {
                    // Template "3" puts an image id after IMGURL= in the question; the text before
                    // it is shown as the question, and the id is appended to the qa_img_url
                    // resource after &id=. Ids shorter than three characters load no image.
                    String imgurl = getResources().getString(R.string.qa_img_url) + "&id=";

                    try {
                        String toCheck[] = ques.split("IMGURL=");
                        if (toCheck.length >= 2) {
                            ques = toCheck[0];

                            String imgid = toCheck[1];
                            if (imgid != null) {
                                if (imgid.length() >= 3) {
                                    ImageView imgQues = (ImageView) v.findViewById(R.id.qa_img_ques);
                                    DownloadImageTask mDwnImg = new DownloadImageTask(imgQues);
                                    mDwnImg.execute(imgurl + imgid);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                txtQues.setText(Html.fromHtml(ques));
            }


            // Each option passes the tapped view and this question's answer; the next show_qa call
            // replaces these listeners with ones holding the next answer.
            final View cV = CView;
            btnOpt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Validate(view, answer,cV);
                }
            });

            btnOpt2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Validate(view, answer,cV);
                }
            });

            btnOpt3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Validate(view, answer,cV);
                }
            });

            btnOpt4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Validate(view, answer,cV);
                }
            });
        }catch (Exception ex){
            ex.getMessage();
        }
    }

    /**
     * Marks one tapped option: checks it against answer ("1" to "4"), counts a correct tap, colors
     * the tapped and correct options, and locks all four so a question scores at most once, then
     * either schedules MoveNextQues or shows Next. Here v is the quiz view passed by show_qa, and
     * it hides the field of that name.
     */
    public void Validate(View btnTxt, String answer,View v){
        boolean ans_correct =false;

        LinearLayout btnOpt1 = (LinearLayout) v.findViewById(R.id.btnOpt1);
        LinearLayout btnOpt2 = (LinearLayout) v.findViewById(R.id.btnOpt2);
        LinearLayout btnOpt3 = (LinearLayout) v.findViewById(R.id.btnOpt3);
        LinearLayout btnOpt4 = (LinearLayout) v.findViewById(R.id.btnOpt4);

        Button btnNext = (Button) v.findViewById(R.id.btnNextQues);
        Button btnSkip = (Button) v.findViewById(R.id.btnSkipQues);


        // Correct only when answer names the tapped option, for example answer "3" with btnOpt3.
        if(answer.compareTo("1")==0 && btnTxt.getId()==R.id.btnOpt1){
            btnTxt.setBackgroundResource(R.drawable.bg_qa_option_correct);
            correct_ans+=1;
            ans_correct=true;
        }
        else if(answer.compareTo("2")==0 && btnTxt.getId()==R.id.btnOpt2){
            btnTxt.setBackgroundResource(R.drawable.bg_qa_option_correct);
            correct_ans+=1;
            ans_correct=true;
        }
        else if(answer.compareTo("3")==0 && btnTxt.getId()==R.id.btnOpt3){
            btnTxt.setBackgroundResource(R.drawable.bg_qa_option_correct);
            correct_ans+=1;
            ans_correct=true;
        }else if(answer.compareTo("4")==0 && btnTxt.getId()==R.id.btnOpt4){
            btnTxt.setBackgroundResource(R.drawable.bg_qa_option_correct);
            correct_ans+=1;
            ans_correct=true;
        }
        // On a wrong tap, the tapped option turns wrong and the answer's option turns correct; if
        // answer is none of "1" to "4", no option is marked correct.
        if(ans_correct == false){
            btnTxt.setBackgroundResource(R.drawable.bg_qa_option_wrong);

            if(answer.compareTo("1")==0){
                btnOpt1.setBackgroundResource(R.drawable.bg_qa_option_correct);
            }
            else if(answer.compareTo("2")==0){
                btnOpt2.setBackgroundResource(R.drawable.bg_qa_option_correct);
            }
            else if(answer.compareTo("3")==0){
                btnOpt3.setBackgroundResource(R.drawable.bg_qa_option_correct);
            }else if(answer.compareTo("4")==0){
                btnOpt4.setBackgroundResource(R.drawable.bg_qa_option_correct);
            }
        }
        btnOpt1.setEnabled(false);
        btnOpt2.setEnabled(false);
        btnOpt3.setEnabled(false);
        btnOpt4.setEnabled(false);
        btnSkip.setVisibility(View.GONE);

        // Example: auto_navi_sec 3000 moves on 3 seconds after the tap, and Next is never shown.
        // onDestroyView removes a pending move.
        if(auto_navi_sec > 0){
            customHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MoveNextQues();
                }
            }, auto_navi_sec);
        }else {
            btnNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Skip and Next both land here; skipping neither scores nor reveals the answer.
     */
    public void MoveNextQues(){
        // qa_id already points past the question on screen, so with 10 questions it is 10 after
        // the last one and the result shows.
        if(qa_id<tot_qa){

            LinearLayout ll_question = (LinearLayout) CView.findViewById(R.id.LL_QUESTION);
            LinearLayout ll_options = (LinearLayout) CView.findViewById(R.id.LL_OPTIONS);

            ImageView imgQues = (ImageView) CView.findViewById(R.id.qa_img_ques);
            // Hides the previous question's image; only a template "3" question with an id loads a
            // new one.
            imgQues.setVisibility(View.GONE);

            // Registered before show_qa changes the content; the slide runs on the next layout
            // pass, after the new question is in place.
            animateViewFromRightToLeft(ll_question);
            animateViewFromRightToLeft(ll_options);

            show_qa();
        }else{
            goto_result();
        }
    }

    /**
     * Swaps the question panel for the score panel with slide-out and fade-in animations, then
     * fills in the score.
     */
    public void goto_result(){

        LinearLayout ll_qa = (LinearLayout) CView.findViewById(R.id.LL_QA);
        LinearLayout ll_score = (LinearLayout) CView.findViewById(R.id.LL_SCORE);

        ll_qa.startAnimation(AnimationUtils.makeOutAnimation(MActivity, true));
        ll_score.startAnimation(AnimationUtils.loadAnimation(MActivity, android.R.anim.fade_in));

        ll_qa.setVisibility(View.GONE);
        ll_score.setVisibility(View.VISIBLE);

        show_result();


    }

    /**
     * Slides a view in from its right edge. It waits for a layout pass so getWidth is known, and
     * removes its listener so it runs only once. It moves the view one width to the right and
     * hides it, then animates it back by that width over 500 ms after a 200 ms delay, making it
     * visible as the animation starts. Example: a 1080-pixel-wide view starts at translationX 1080
     * and ends at 0.
     */
    public static void animateViewFromRightToLeft(final View view) {

        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = view.getViewTreeObserver();
                obs.removeOnGlobalLayoutListener(this);
                int distance = view.getWidth();
                view.setTranslationX(distance);
                view.setVisibility(View.GONE);
                view.animate().translationXBy(-distance)
                        .setDuration(500).setStartDelay(200)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                view.setVisibility(View.VISIBLE);
                            }
                        }).start();

            }
        });
    }




    /**
     * Builds ALObjQA from the rows array of the response, restores a bookmark if the menu has one,
     * records the question order in the bookmark and starts the quiz. JSON and other exceptions
     * are printed, and the quiz then does not start.
     */
    private void processJson(JSONObject json){
        try{
            JSONArray jsonArray = json.getJSONArray("rows");
            tot_qa=jsonArray.length();

            common cmn = new common(MActivity);
            // Row indexes from 0 to tot_qa-1, in the order the questions are asked.
            ArrayList<Integer> shuffled_row_no = cmn.getRandomNonRepeatingIntegers(tot_qa,0,tot_qa-1);


            // A bookmark is used only when the menu is flagged and its saved position is above 0;
            // a bookmark at the first question gets a fresh shuffle.
            if(CSelMenu.bookmark==1){
                ObjBookMark _objbk = db.getBookMark(CSelMenu.menu_id);

                if(_objbk.position>0){
                    shuffled_row_no.clear();
                    qa_id = _objbk.position;
                    bk_timeTaken = _objbk.time_taken;
                    correct_ans = _objbk.tot_correct_ans;

                    String ques_sequence = _objbk.ques_sequence;
                    // tot_qa, the order and the counters come from the bookmark, so the run
                    // repeats the saved sequence from the saved question; for example, sequence
                    // "4,0,3,1,2" at position 2 asks row 3 next.
                    tot_qa = _objbk.tot_ques;
                    shuffled_row_no = new ArrayList<Integer>();
                    String _arr_ques_sequence[] = ques_sequence.split(",");
                    int rNo=0;
                    for(int i = 0 ; i < _arr_ques_sequence.length ; i++){
                        rNo = Integer.parseInt(_arr_ques_sequence[i]);
                        shuffled_row_no.add(rNo);
                    }
                }
            }

            String ques_sequence="";
            String wr="";
            // All tot_qa rows are parsed before anything shows, and ALObjQA position c holds sheet
            // row shuffled_row_no.get(c), so qa_id indexes it directly.
            for(int c=0;c<tot_qa;c++){

                // Columns are read by position: 0 is the id, 1 the question and 2 to 5 the four
                // options, where an empty cell comes as null and reads as "". 6 is the answer number
                // "1" to "4" that Validate compares, and 7 is the template id that show_qa checks for
                // "2" and "3".
                JSONObject readrow = jsonArray.getJSONObject(shuffled_row_no.get(c));
                JSONArray r_attr = readrow.getJSONArray("c");

                ObjQA objqa = new ObjQA();
                objqa.id = r_attr.getJSONObject(0).getInt("v");
                objqa.question = r_attr.getJSONObject(1).getString("v");

                objqa.opt1 = r_attr.isNull(2) ? "" : r_attr.getJSONObject(2).getString("v");
                objqa.opt2 = r_attr.isNull(3) ? "" : r_attr.getJSONObject(3).getString("v");
                objqa.opt3 = r_attr.isNull(4) ? "" : r_attr.getJSONObject(4).getString("v");
                objqa.opt4 = r_attr.isNull(5) ? "" : r_attr.getJSONObject(5).getString("v");

                objqa.answer = r_attr.getJSONObject(6).getString("v");
                objqa.template_id= r_attr.getJSONObject(7).getString("v");

                // Joins the order with commas, for example [2,0,1] gives "2,0,1", which a later
                // resume splits back into the list.
                if(c == jsonArray.length()-1){
                    wr = "";
                }else{
                    wr = ",";
                }
                ques_sequence = ques_sequence + shuffled_row_no.get(c) +wr;

                ALObjQA.add(objqa);
            }

            // Stored before the first question, so a bookmark saved at any point replays this
            // order.
            MainActivity.BMSelected.ques_sequence = ques_sequence;
            show_qa();
            // The timer starts only once the questions are ready, so download time is not counted.
            StartTimer();

            LinearLayout ll_qa = (LinearLayout) v.findViewById(R.id.LL_QA);
            ll_qa.setVisibility(View.VISIBLE);

        }catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroyView() {
        // A closed quiz must not keep writing its time into the next section's bookmark, nor
        // advance by itself.
        StopTimer();
        customHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Called from processJson once the questions are loaded; it resets startTime, so elapsed time
     * counts from here plus bk_timeTaken.
     */
    public void StartTimer(){
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
    }
    /**
     * Adds the running time to timeSwapBuff and stops updates; the label then keeps its last
     * value.
     */
    public void StopTimer(){
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
    }

}
