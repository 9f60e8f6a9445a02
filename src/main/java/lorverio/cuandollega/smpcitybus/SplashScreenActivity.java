package lorverio.cuandollega.smpcitybus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import lorverio.cuandollega.smpcitybus.clases.Actividad;

/** Shows the app's name and icon for a moment, then opens Main again. */
public class SplashScreenActivity extends Actividad {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.header);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				startActivity(new Intent(SplashScreenActivity.this, Main.class));
				finish();
			}
		}, 2000);
	}
}
