/*
 * Sends one plain-text email over SMTP with SSL on a background thread while a non-cancelable
 * progress dialog covers the screen. The caller passes seven positional arguments to execute, and
 * doInBackground builds the message from them. It then reports back through runOnUiThread to
 * whichever fragment built the task: 1 for success, 0 for an EmailException. onPreExecute shows
 * the dialog before the work starts, and onPostExecute dismisses it once doInBackground returns.
 */
package com.brasanex.exam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import org.apache.commons.mail.DefaultAuthenticator;
import org.apache.commons.mail.Email;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.SimpleEmail;

public class SendMailTask extends AsyncTask {

    private Activity sendMailActivity;
    private frag_qa frag_qa_obj;
    private frag_feedback frag_feedback_obj;
    private Context context;
    private ProgressDialog statusDialog;
    private DialogInterface bdialog;

    /**
     * Used by frag_qa; the given dialog is passed back unchanged in its onMailResult call.
     */
    public SendMailTask(Activity activity,  frag_qa   fqa, DialogInterface dg_SendEmail) {
        sendMailActivity = activity;
        frag_qa_obj = fqa;
        bdialog=dg_SendEmail;
    }
    /**
     * Leaves frag_qa_obj and bdialog null, so the result goes to the frag_feedback callback
     * instead.
     */
    public SendMailTask(Activity activity, frag_feedback   frag_feedback) {
        sendMailActivity = activity;
        frag_feedback_obj = frag_feedback;
    }

    @Override
    protected void onPreExecute() {
        statusDialog = new ProgressDialog(sendMailActivity,ProgressDialog.THEME_HOLO_LIGHT);
        statusDialog.setMessage("Sending Email...");
        statusDialog.setIndeterminate(false);
        statusDialog.setCancelable(false);
        statusDialog.show();
    }

    // args: from, password, to, subject, body, host, port
    @Override
    protected Object doInBackground(Object... args) {

        try {

            String username = args[0].toString();
            String password = args[1].toString();

            Email email = new SimpleEmail();
            email.setHostName(args[5].toString());
            // The port may arrive as a boxed int, as frag_feedback passes it; toString then
            // valueOf turns 465 back into 465. A non-numeric value throws NumberFormatException,
            // and only EmailException is caught below.
            email.setSmtpPort(Integer.valueOf(args[6].toString()));

            email.setAuthenticator(new DefaultAuthenticator(username, password));
            email.setSSLOnConnect(true);

            String toMail = args[2].toString();
            String mailSubject = args[3].toString();
            String mailBody = args[4].toString();

            // The login name doubles as the sender address.
            email.setFrom(username);
            email.setSubject(mailSubject);
            email.setMsg(mailBody);
            email.addTo(toMail);

            email.send();

            sendMailActivity.runOnUiThread(new Runnable() {
                public void run() {
                    // When both fragments are set, frag_qa wins; the result code here is 1.
                    if(frag_qa_obj!=null)
                        frag_qa_obj.onMailResult(1,bdialog);
                    else if(frag_feedback_obj!=null)
                        frag_feedback_obj.onMailResult(1);

                }
            });

        } catch (EmailException ex) {

            sendMailActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if(frag_qa_obj!=null)
                        frag_qa_obj.onMailResult(0,bdialog);
                    else if(frag_feedback_obj!=null)
                        frag_feedback_obj.onMailResult(0);

                }
            });
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public void onProgressUpdate(Object... values) {
        statusDialog.setMessage(values[0].toString());
    }

    @Override
    public void onPostExecute(Object result) {
        // Runs on the UI thread after doInBackground returns, on success and on failure alike.
        statusDialog.dismiss();
    }
}
