package inc.trilokia.pubgfxtool;

import a.b.g.a.m;

import android.os.Bundle;

public class BewareActivity extends m {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Superclass setup runs first, before this layout is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beware);
    }
}
