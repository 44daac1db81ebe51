/*
 * Stand-in for androidx.databinding's DataBindingUtil (data binding runtime, not served here):
 * inflates a layout and builds its binding through the app's mapper and the mappers it depends
 * on. Like the real runtime, which is built before the app, it finds the app's mapper by name:
 * DataBinderMapperImpl in the app's package.
 */
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent) {
        return bind(inflater.inflate(layoutId, parent, attachToParent), layoutId);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(View root, int layoutId) {
        String name = root.getContext().getPackageName() + ".DataBinderMapperImpl";
        DataBinderMapper mapper;
        try {
            mapper = (DataBinderMapper) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("The app has no binding mapper " + name, e);
        }
        ViewDataBinding binding = mapper.getDataBinder(null, root, layoutId);
        for (DataBinderMapper dependency : mapper.collectDependencies()) {
            if (binding == null) {
                binding = dependency.getDataBinder(null, root, layoutId);
            }
        }
        return (T) binding;
    }
}
