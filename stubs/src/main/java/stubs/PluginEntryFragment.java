// Stands in for a plugin of com.zennenex.plugin: its entry Fragment, which the container
// (app.MainActivity) loads by class name. Plugin APKs can't be dex-loaded on the JVM, so this
// one lives in the app's class path (a plugin with an empty file name). It shows the package
// the container hands it.
package stubs;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class PluginEntryFragment extends Fragment {
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    TextView view = new TextView(getActivity());
    view.setText(getArguments().getString("pkg"));
    return view;
  }
}
