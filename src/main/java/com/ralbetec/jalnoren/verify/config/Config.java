package com.ralbetec.jalnoren.verify.config;

public class Config {

    /** The tile kinds the image verify asks for; tile number n is of kind n % QUESTION.length. */
    public static final String[] QUESTION = {"苹果", "汽车", "小狗", "花朵", "房子", "小鱼", "星星"};
}
