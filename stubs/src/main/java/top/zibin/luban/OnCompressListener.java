/* Stand-in for Luban (image compression, not served on Maven Central): the compression's result. */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
