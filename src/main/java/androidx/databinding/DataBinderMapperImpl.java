// Written by hand in place of the data-binding compiler's output: DataBindingUtil looks this class
// up by name to make the binding of an inflated layout.
package androidx.databinding;

import android.view.View;

import com.zalveTor.app.R;
import com.zalveTor.app.databinding.MoviesFragmentBinding;
import com.zalveTor.app.databinding.SeriesFragmentBinding;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Picks the binding by comparing layoutId with the two fragment layouts; the component
     * argument is never read.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.movies_fragment) return new MoviesFragmentBinding(view);
        if (layoutId == R.layout.series_fragment) return new SeriesFragmentBinding(view);
        // Any other layout id gets null, so only movies_fragment and series_fragment are bound.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Layouts with several root views are never bound here.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // No tag is recognised; 0 is never a valid resource id.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
