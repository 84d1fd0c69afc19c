/*
 * Notice carrying a text and an integer code, both set at construction.
 */
package jp.co.welrenix.core.engine;

class CodedText extends Notice
{
	CodedText(String text, int code)
	{
		this.text = text;
		this.code = code;
	}

	String text;

	int code;
}
