/*
 * Base for fragments that gives each one the context it attaches to and the shared
 * WeatherRepository.
 */
package dorvidor.app.pureweather.ui.fragment;

import android.app.Fragment;
import android.content.Context;

import dorvidor.app.pureweather.data.WeatherRepository;

public class BaseFragment extends Fragment {

    protected Context mContext;

    protected WeatherRepository weatherRepository;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both fields stay null until onAttach runs, so subclasses use them only once attached.
        mContext = context;
        weatherRepository = WeatherRepository.getInstance(context);
    }
}
