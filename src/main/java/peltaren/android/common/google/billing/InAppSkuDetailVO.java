package peltaren.android.common.google.billing;

/**
 * in-app 상품 정보 (DETAILS_LIST json, gson 으로 채움)
 */
public class InAppSkuDetailVO {

	/**
	 * gson fills fields by name, so the names must match the JSON keys.
	 */
	private String productId;
	private String type;
	private String price;
	private String title;
	private String description;
}
