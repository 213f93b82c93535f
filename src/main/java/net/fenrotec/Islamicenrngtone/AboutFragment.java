/*
 * Builds the about screen and makes its two image buttons open store web pages through view
 * intents: one for this app's own listing and one for the developer's list of other apps.
 */
package net.fenrotec.Islamicenrngtone;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AboutFragment extends Fragment {
    private View fragView=null;
    private ImageView reviewImagebutton;
    private ImageView otherAppImagebutton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        fragView = inflater.inflate(R.layout.about, container, false);
        reviewImagebutton = (ImageView)fragView.findViewById(R.id.reviewimagebutton);
        otherAppImagebutton = (ImageView)fragView.findViewById(R.id.otherappimagebutton);
        reviewImagebutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                String myUrl = "https://play.google.com/store/apps/details?id=net.fenrotec.Islamicenrngtone";
                // An ACTION_VIEW intent with an https Uri lets the system choose which installed
                // app, a store app or a browser, handles the page.
                startActivity(new Intent(Intent.ACTION_VIEW ,Uri.parse(myUrl)));

            }
        });
        otherAppImagebutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                String myUrl = "https://play.google.com/store/apps/developer?id=example-developer";
                startActivity(new Intent(Intent.ACTION_VIEW ,Uri.parse(myUrl)));
            }
        });
        return fragView;
    }
}
