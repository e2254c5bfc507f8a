/*
 * Holds one static, mutable mode flag that any class can read or overwrite.
 */
package net.peldelia.batterydoctor;

//显示模式：1 显示分隔条之前的设置项，其他值显示分隔条之后的设置项
public class AppConfig {
	public static int mode=0;
}
