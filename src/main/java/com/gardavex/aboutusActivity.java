/*
 * Shows a fixed block of HTML with both branches' addresses and department phone numbers in a
 * WebView.
 */
package com.gardavex;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class aboutusActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus_screen);
        
        // A format template that wraps the data in spaces; the %s takes myData whole.
        String htmlText = " %s ";
        String myData ="<p align=\"justify\">Example Motors Pvt. Ltd. <br>1 Example Road, Ahmedabad, Gujarat 000000<br><br> Sales: 00000000001<br><br> Service: 00000000002<br><br> Breakdown Service: 00000000003<br><br> True Value: 00000000004<br><br> Insurance: 00000000005</p><br><br><p align=\"justify\">Example Motors Pvt. Ltd. <br>2 Example Road, Mehsana, Gujarat 000000 <br><br> Sales: 00000000006<br><br> Service: 00000000007<br><br> Breakdown Service: 00000000008<br><br> True Value: 00000000009<br><br> Insurance: 00000000010<br><br> Driving School: 00000000011</p>";

        WebView webView = (WebView) findViewById(R.id.webView1);
        // The formatted HTML is loaded straight into the WebView as text/html in UTF-8.
        webView.loadData(String.format(htmlText, myData),"text/html", "utf-8");
           }

}
