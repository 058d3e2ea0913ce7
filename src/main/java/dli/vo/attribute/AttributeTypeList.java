/*
 * Defines the type strings that attributes report from getType, as BookTitle, Color, Numeric and
 * the other attribute classes do by passing one to the Attribute constructor, and gathers them
 * into the shared TYPES list. The constants are compile-time strings, so code elsewhere can
 * compare a type against them with equals.
 */
package dli.vo.attribute;

import java.util.ArrayList;
import java.util.List;

/**
 * 属性のタイプリスト
 *
 */
public class AttributeTypeList
{
	
	/** 回答 */
	public static final String			TYPE_ANSWER =				"Answer";
	/** タイトル情報 */
	public static final String			TYPE_BOOK_TITLE = 			"BookTitle";
	/** 色 */
	public static final String			TYPE_COLOR = 				"Color";
	/** インタラクション */
	public static final String			TYPE_INTERACTION = 			"Interaction";
	/** 数値 */
	public static final String			TYPE_NUMERIC = 				"Numeric";
	/** ページ項目とセットアイテムのコレクション */
	public static final String			TYPE_PAGEITEM_BUNDLE = 		"PageItemBundle";
	/** ページ項目リスト */
	public static final String			TYPE_PAGEITEM_COLLECTION =  "PageitemCollection";
	/** 位置 */
	public static final String			TYPE_POSITION =				"Position";
	/** クイズリスト */
	public static final String			TYPE_QUIZLIST =				"QuizList";
	/** 回転 */
	public static final String			TYPE_ROTAION =				"Rotation";
	/** サイズ */
	public static final String			TYPE_SIZE =					"Size";
	/** リソースへの相対パス */
	public static final String			TYPE_SOURCE_PATH =			"SourcePath";
	/** リソースへの相対パスリスト */
	public static final String			TYPE_SOURCE_PATH_LIST =		"SourcePathList";
	/** 文字列のリスト */
	public static final String			TYPE_STRING_LIST =			"StringList";
	/** スイッチ */
	public static final String			TYPE_SWITCH =				"Switch";
	/** テキスト */
	public static final String			TYPE_TEXT =					"Text";
	
	/** タイプの保持コンテナ */
	public static final List<String>	TYPES = new ArrayList<String>();
	
	
	
	/**
	 * Runs once when the class is loaded and fills TYPES in the order of these calls, so a type's
	 * index in TYPES follows this sequence and a string not added here is not found by
	 * TYPES.contains. TYPES is a public mutable ArrayList, so any code can change it after this
	 * block runs.
	 */
	static
	{
		TYPES.add(TYPE_ANSWER);
		TYPES.add(TYPE_BOOK_TITLE);
		TYPES.add(TYPE_COLOR);
		TYPES.add(TYPE_INTERACTION);
		TYPES.add(TYPE_NUMERIC);
		TYPES.add(TYPE_PAGEITEM_BUNDLE);
		TYPES.add(TYPE_PAGEITEM_COLLECTION);
		TYPES.add(TYPE_POSITION);
		TYPES.add(TYPE_ROTAION);
		TYPES.add(TYPE_SIZE);
		TYPES.add(TYPE_SOURCE_PATH);
		TYPES.add(TYPE_SOURCE_PATH_LIST);
		TYPES.add(TYPE_STRING_LIST);
		TYPES.add(TYPE_SWITCH);
		TYPES.add(TYPE_TEXT);
	}
}
