/*
 * Builds two HTML tables of department phone numbers, one per branch, from values held in the
 * application object, and shows them in a WebView. Each table has a grey header naming the branch,
 * then one row per department.
 */
package com.gardavex;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class clicktocall extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clicktocall);
        
        // Template with one %s; String.format puts the built table markup in place of it, so any
        // "%" in the markup is never read as a format code.
        String htmlText = " %s ";
        getData appData;
        // The application object is cast to getData, the class that holds both branches' numbers;
        // the first branch uses the plain getters and the second uses the getters ending in 1.
        appData = (getData) getApplicationContext();
        // Contact numbers come from the application object for each branch, and the Warranty row
        // repeats that branch's service number. "100%25" and "%23CCCCCC" are percent-escaped "100%" and
        // "#CCCCCC", because loadData decodes escapes in its data and reads a "#" as a fragment.
        String myData ="<table width=\"100%25\" border=\"0\" cellspacing=\"0\" cellpadding=\"3\"><tbody><tr><td colspan=\"2\" valign=\"top\" bgcolor=\"%23CCCCCC\"><div align=\"center\">Example Motors - Ahmedabad</div></td></tr><tr><td valign=\"top\"><strong>Sales:</strong></td><td><span> "+appData.getContact_sales()+" </span></td></tr><tr><td valign=\"top\"><strong>Service:</strong></td><td><span> "+appData.getContact_service()+" </span></td></tr><tr><td valign=\"top\"><strong>Breakdown:</strong></td><td><span> "+appData.getContact_breakdown()+" </span></td></tr><tr><td valign=\"top\"><strong>Insurance:</strong></td><td><span> "+appData.getContact_insurance()+" </span></td></tr><tr><td valign=\"top\"><strong>True Value:</strong></td><td><span> "+appData.getContact_truval()+" </span></td></tr><tr><td valign=\"top\"><strong>Warranty:</strong></td><td><span> "+appData.getContact_service()+" </span></td></tr><tr><td valign=\"top\"><strong>Driving School:</strong></td><td><span> "+appData.getContact_mds()+" </span></td></tr></tbody></table><table width=\"100%25\" border=\"0\" cellspacing=\"0\" cellpadding=\"3\"><tbody><tr><td colspan=\"2\" valign=\"top\" bgcolor=\"%23CCCCCC\"><div align=\"center\">Example Motors - Mehsana</div></td></tr><tr><td valign=\"top\"><strong>Sales:</strong></td><td><span> "+appData.getContact_sales1()+" </span></td></tr><tr><td valign=\"top\"><strong>Service:</strong></td><td><span> "+appData.getContact_service1()+" </span></td></tr><tr><td valign=\"top\"><strong>Breakdown:</strong></td><td><span> "+appData.getContact_breakdown1()+" </span></td></tr><tr><td valign=\"top\"><strong>Insurance:</strong></td><td><span> "+appData.getContact_insurance1()+" </span></td></tr><tr><td valign=\"top\"><strong>True Value:</strong></td><td><span> "+appData.getContact_truval1()+" </span></td></tr><tr><td valign=\"top\"><strong>Warranty:</strong></td><td><span> "+appData.getContact_service1()+" </span></td></tr><tr><td valign=\"top\"><strong>Driving School:</strong></td><td><span> "+appData.getContact_mds1()+" </span></td></tr></tbody></table>";

        WebView webView = (WebView) findViewById(R.id.webView1);
        // The HTML is built fresh on each onCreate, so numbers changed in the application object
        // show the next time this screen opens.
        webView.loadData(String.format(htmlText, myData),"text/html", "utf-8");
           }

}
