/*
 * Edits one stored setting, AUTO_NAVI_SEC, which picks manual or automatic question navigation,
 * and shows the app version. onCreate restores the menu and opens DatabaseHelper. onCreateView
 * loads the setting, seeding "0" when none is stored, puts it in the text field and checks the
 * matching radio button. Changing the radio writes "0" or "1" into the field. The save button
 * stores the field only when it differs from the loaded value and is not empty, then goes back.
 * Like the results screen, it hides the activity's toolbar and main menu.
 */
package com.brasanex.exam;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

public class frag_settings extends Fragment{
    // Object for current fragment instance
    public static frag_settings CFobj;
    public static ObjMenu CSelMenu;

    // Variables for menu shared/business data

    public Context MContext;

    Activity MActivity;

    View v;
    /**
     * auto_navi_sec keeps the value loaded when the view was built; the save handler compares the
     * field against it to decide whether anything changed.
     */
    String auto_navi_sec,alert_every_day;
    RadioGroup rd_sts_ques_navi;
    EditText txt_sts_noti_min,txt_sts_noti_sec,txt_sts_ques_an;
    private AlarmManager manager;
    private PendingIntent pendingIntent;
    /**
     * Opened in onCreate only when arguments exist; onCreateView reads and writes the setting
     * through it.
     */
    DatabaseHelper db;

    // This method is used to create a new fragment instance and return the object
    // @ param ObjMenu CSelMenu
    public static frag_settings newInstance(ObjMenu CSelMenu) {

        frag_settings fragment = new frag_settings();

        // Adding fragment arguments
        Bundle args = new Bundle();
        args.putSerializable("menu", CSelMenu);
        fragment.setArguments(args);
        // Like frag_results, the newest instance and menu are held in static fields, and the menu
        // also in the arguments for onCreate to restore.
        frag_settings.CFobj = fragment;
        frag_settings.CSelMenu = CSelMenu;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initiating bundle data, layouts objects to variables
        if (getArguments() != null) {
            // Initiating activity object for onBackPress actions handling
            MActivity = getActivity();
            CSelMenu = (ObjMenu) getArguments().getSerializable("menu");
            db = new DatabaseHelper(getContext());
            MainActivity.BMSelected = new ObjBookMark();

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        String msel_menu_id = CSelMenu.uid;
        // Marks the settings screen as current in MainActivity; the results screen uses 4.
        MainActivity.selFrag = 3;
        v = inflater.inflate(R.layout.frag_settings, container, false);

        txt_sts_ques_an = (EditText)v.findViewById(R.id.txt_sts_ques_an);
        TextView txt_sts_version = (TextView)v.findViewById(R.id.txt_sts_version);
        Context context = getContext();
        PackageManager manager = context.getPackageManager();
        String packageName = context.getPackageName();
        // "4.0" is shown only if the package lookup fails; otherwise the installed versionName
        // replaces it.
        String version = "4.0";
        try {
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        txt_sts_version.setText("Version " + version);


        auto_navi_sec=db.getEXAMConfigByName("AUTO_NAVI_SEC");
        alert_every_day=db.getEXAMConfigByName("ALERT_EVERY_DAY");

        // A missing or empty value is replaced by "0" (manual) and stored, so later reads find it.
        if(auto_navi_sec==null || auto_navi_sec =="" || auto_navi_sec.isEmpty())
        {   // Default value for auto navigation
            auto_navi_sec="0";
            db.createEXAMConfig("AUTO_NAVI_SEC", auto_navi_sec );

        }



        txt_sts_ques_an.setText(auto_navi_sec);


        Button btn_sts_save = (Button)v.findViewById(R.id.btn_sts_save);
        btn_sts_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String m_auto_navi_sec=txt_sts_ques_an.getText().toString();
                boolean _goback=false;
                boolean _showmsg=false;

                // compareTo is nonzero only when the text differs, for example loaded "0" and
                // typed "1". An unchanged field just goes back, with no save and no message.
                if(auto_navi_sec.compareTo(m_auto_navi_sec)!=0)
                {

                    boolean isRequired=true;

                    // An empty field shows a toast, focuses the field and stays on the screen,
                    // since neither flag gets set.
                    if (m_auto_navi_sec == null || m_auto_navi_sec == "" || m_auto_navi_sec.isEmpty()) {
                        Toast.makeText(frag_settings.this.MActivity, R.string.sts_auto_navi_msg, Toast.LENGTH_LONG).show();
                        txt_sts_ques_an.requestFocus();
                        isRequired=false;
                    }
                    if(isRequired)
                    {
                        // The same call that seeded the default stores the new value under the
                        // same key.
                        db.createEXAMConfig("AUTO_NAVI_SEC", m_auto_navi_sec);
                        _goback=true;
                        _showmsg=true;
                    }

                }
                else{
                    _goback=true;
                }


                // Back navigation runs before the saved toast, which is shown on the activity
                // context.
                if(_goback) {
                    MActivity.onBackPressed();

                }
                if(_showmsg) {
                    Toast.makeText(frag_settings.this.MActivity, R.string.sts_saved_msg, Toast.LENGTH_LONG).show();
                }

            }
        });
        rd_sts_ques_navi = (RadioGroup)v.findViewById(R.id.rd_sts_ques_navi);
        // "0" checks the manual button and any other value checks the automatic one. This runs
        // before the change listener is attached, so the initial check does not overwrite the
        // field.
        if(auto_navi_sec.compareTo("0")==0) {RadioButton rbtn = (RadioButton)v.findViewById(R.id.rd_sts_manual); rbtn.setChecked(true); }
        else {RadioButton rbtn = (RadioButton)v.findViewById(R.id.rd_sts_auto_navi); rbtn.setChecked(true); }

        rd_sts_ques_navi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // checkedId is the RadioButton selected
            @Override
            public void onCheckedChanged(RadioGroup rgp, int checkedId) {

                // The radio only edits the text field; nothing is stored until save is pressed.
                if(checkedId==R.id.rd_sts_manual)
                {
                    txt_sts_ques_an.setText("0");
                }
                else if(checkedId==R.id.rd_sts_auto_navi)
                {
                    txt_sts_ques_an.setText("1");
                }

            }
        });

        Toolbar toolbar = (Toolbar) MActivity.findViewById(R.id.toolbar);
        LinearLayout mnu_lay = (LinearLayout)MActivity.findViewById(R.id.LLMainMenu);
        toolbar.setVisibility(View.GONE);
        mnu_lay.setVisibility(View.GONE);

        return v;
    }


}
