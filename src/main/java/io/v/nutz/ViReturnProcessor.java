package io.v.nutz;

import io.v.nutz.annontation.ViReturn;
import io.v.nutz.base.result.Result;

import org.nutz.mvc.ActionContext;
import org.nutz.mvc.ActionInfo;
import org.nutz.mvc.NutConfig;
import org.nutz.mvc.impl.processor.AbstractProcessor;

/**
 * 动作链中, 在方法调用之后、视图之前, 按 @ViReturn 包装返回值
 */
public class ViReturnProcessor extends AbstractProcessor {

    private boolean viReturn;

    @Override
    public void init(NutConfig config, ActionInfo ai) throws Throwable {
        viReturn = ai.getMethod().isAnnotationPresent(ViReturn.class);
    }

    @Override
    public void process(ActionContext ac) throws Throwable {
        if (viReturn && !(ac.getMethodReturn() instanceof Result)) {
            ac.setMethodReturn(Result.success().addData(ac.getMethodReturn()));
        }
        doNext(ac);
    }
}
