/*
 * Feedback screen: the user types a comment, which is placed into an email template from string
 * resources and sent through SendMailTask. newInstance stores the menu both statically and in the
 * arguments. onCreate caches the activity and restores the menu, and onCreateView builds the form
 * and hides the activity's toolbar and main menu. The send button starts the task, which later
 * calls onMailResult on the UI thread. Success leaves the screen through the activity's back
 * handling; failure keeps the typed text for another try.
 */
package com.brasanex.exam;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

public class frag_feedback extends Fragment {
    Activity MActivity;
    public Context MContext;
    View v;
    public static frag_feedback CFobj;
    public static ObjMenu CSelMenu;

    /**
     * The static fields hold only the most recently created fragment and menu. The menu also goes
     * in the arguments, so onCreate restores it when the system recreates the fragment.
     */
    public static frag_feedback newInstance(ObjMenu table) {
        frag_feedback fragment = new frag_feedback();
        Bundle args = new Bundle();
        args.putSerializable("menu", table);
        fragment.setArguments(args);
        CFobj=fragment;
        CSelMenu=table;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance always supplies arguments, so MActivity gets set here, and the back button
        // and onMailResult depend on it. Each opening also replaces the shared bookmark selection
        // with a fresh ObjBookMark.
        if (getArguments() != null) {
            MActivity=getActivity();
            CSelMenu=(ObjMenu) getArguments().getSerializable("menu");
            MainActivity.BMSelected=new ObjBookMark();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        String MTopic_name=CSelMenu.uid;
        // Records this screen as 5 in the activity's shared selection state.
        MainActivity.selFrag=5;
          v = inflater.inflate(R.layout.frag_feedback, container, false);
          ImageButton img_mfb_back=(ImageButton) v.findViewById(R.id.img_mfb_back);
          img_mfb_back.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  MActivity.onBackPressed();
              }
          });

        final EditText txt_mfb_comments=(EditText)v.findViewById(R.id.txt_mfb_comments);

        Button btn_mfb_save= (Button)v.findViewById(R.id.btn_mfb_save);
        btn_mfb_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean isOk=false;
                String mfb_comments=txt_mfb_comments.getText().toString();
                // Any non-empty text passes, including text made only of spaces.
                if(mfb_comments.length()>0)
                  isOk=true;
                if(isOk){
                 String fromMail=getResources().getString(R.string.emailfrom);
                 String fromPwd=getResources().getString(R.string.emailpwd);
                 String toMail=getResources().getString(R.string.emailto);
                  String mailSubject=getResources().getString(R.string.emailsubject);
                  String mailBody=getResources().getString(R.string.emailbodymain);
                  // Every occurrence of the LBL_COMMENTS placeholder in the body template is
                  // replaced by the typed comment.
                  mailBody=mailBody.replace("LBL_COMMENTS",mfb_comments);
                  String mailHost=getResources().getString(R.string.emailhost);
                  // The port resource must be numeric text, or parseInt throws before any task
                  // starts.
                  int mailPort= Integer.parseInt(getResources().getString(R.string.emailport));
                  // Arguments go in the positional order SendMailTask reads: sender, password,
                  // recipient, subject, body, host, port.
                  new SendMailTask(getActivity(),frag_feedback.this).execute(fromMail,fromPwd,toMail,mailSubject,mailBody,mailHost,mailPort);
                } else{
                    Toast.makeText(getContext(),"Enter your comment", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Looked up on the activity, not on this fragment's view, so both must exist in the
        // activity layout.
        Toolbar tb_main=(Toolbar) MActivity.findViewById(R.id.toolbar);
        LinearLayout LLMainMenu=(LinearLayout)MActivity.findViewById(R.id.LLMainMenu);
        tb_main.setVisibility(View.GONE);
        LLMainMenu.setVisibility(View.GONE);


        return v;
    }

    /**
     * status is 0 or 1, as posted by SendMailTask.
     */
    public void onMailResult(int status){
         if(status==0) {

            Toast.makeText(getContext(), "Unable to send email. Please re-try again.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), "Thank you", Toast.LENGTH_SHORT).show();
             MActivity.onBackPressed();
        }

    }

}
