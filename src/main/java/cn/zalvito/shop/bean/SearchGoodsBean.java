/*
 * Declares no members, so it behaves exactly like BaseItemBean under a separate type.
 */
package cn.zalvito.shop.bean;

public class SearchGoodsBean extends BaseItemBean  {
}
