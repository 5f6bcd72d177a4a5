package app.items;

import app.core.util.DebugLog;

import d.e.b.a.n.b_2;
import d.e.d.z.i_2;

public class UploadErrorHandler implements b_2 {
    public final i_2 task;

    public UploadErrorHandler(ProfileFragment accountActivity, i_2 task) {
        this.task = task;
    }

    /**
     * An upload failure is logged, but the wrapped task is returned either way, so the chain goes
     * on.
     */
    @Override
    public Object a(d.e.b.a.n.i_2 task2) {
        if (!task2.e())
            DebugLog.logVerbose("Upload Error", task2.a());
        return this.task.a();
    }
}
