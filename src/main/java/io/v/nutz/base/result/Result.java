package io.v.nutz.base.result;

import lombok.Data;

/**
 * 接口返回结果: code 为 0 表示成功
 */
@Data
public class Result {
    private int code;
    private String msg;
    private Object data;

    public static Result NEW() {
        return new Result();
    }

    public static Result success() {
        return NEW();
    }

    public static Result error(String msg) {
        return NEW().addCode(1).addMsg(msg);
    }

    public Result addCode(int code) {
        this.code = code;
        return this;
    }

    public Result addMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public Result addData(Object data) {
        this.data = data;
        return this;
    }
}
