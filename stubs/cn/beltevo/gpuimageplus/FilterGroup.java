// Stand-in for the vendor's GPU filter library (cn.beltevo.gpuimageplus), which is not served:
// a renderer. A plain chain of filters; nothing is drawn.
package cn.beltevo.gpuimageplus;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class FilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters = new ArrayList<>();

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    public List<GPUImageFilter> getFilters() {
        return filters;
    }
}
