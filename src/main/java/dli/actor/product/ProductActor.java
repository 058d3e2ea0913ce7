/*
 * Loads the shop product list page by page, and single product details, through Drupal API
 * requests. Results and errors are written into the ProductWallData taken from the operation data.
 * On the list path, pageNo holds the page being requested. A reset clears trash and the stored
 * list and starts at page 0; otherwise loading continues from the wall's saved page plus one. List
 * callbacks update the wall and mark the request complete. Detail loads make execute return false
 * and never call actionComolete.
 */
package dli.actor.product;

import android.content.Context;

import dli.actor.Actor;
import dli.actor.api.drupal.ApiPagerListener;
import dli.actor.api.drupal.DrupalApiRequest;
import dli.actor.trash.TrashClearRequest;
import dli.core.app.api.drupal.DrupalApiCmd;
import dli.core.app.api.drupal.DrupalApiResult;
import dli.mepub.controller.R;
import dli.model.action.IActionRequest;
import dli.model.bonus.ProductWallData;
import dli.model.operationdata.IOperationData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductActor extends Actor {
	private Context context;
	private IOperationData op;

	private ProductWallData productWall;
	private int pageNo;

	public ProductActor(Context context) {
		this.context = context;
	}

	@Override
	public boolean execute(IActionRequest req, IOperationData aOP) {
		op = aOP;
		// Operation data without a product wall causes the request to be ignored, and execute
		// returns false.
		if(op instanceof ProductWallData.IProductWallOperationData) {
			productWall = ((ProductWallData.IProductWallOperationData) op).getProductWallData();
			switch (req.getActionType()) {
			case ProductRequest.ACTION_PRODUCT_LOAD_LIST:
				return loadProductList((ProductRequest)req);
			case ProductRequest.ACTION_PRODUCT_LOAD_DETAIL:
				loadProductDetail((ProductRequest)req);
				break;
			default:
				break;
			}
		}
		return false;
	}

	@Override
	public boolean canDo(IActionRequest req) {
		if(req instanceof ProductRequest) {
			return true;
		}
		return false;
	}

	private boolean loadProductList(ProductRequest req) {
		// Every branch of both callbacks ends in actionComolete, so the request finishes on a
		// timeout, a null list, a parse error or a server failure as well as on success.
		ApiPagerListener pager = new ApiPagerListener (req) {
			@Override
			public void onTimeout() {
				productWall.productListError(context.getString(R.string.timeout_refresh));
				actionComolete(getRequest());
			}

			@Override
			public void onResult(DrupalApiResult result) {
				if(result.isSuccess()){
					try {
						JSONArray orderArray = result.getJsonArray();
						if(orderArray != null) {
							// The page number comes from the response, and the wall receives that
							// number plus one. For example, a result page of 2 passes 3 to
							// productListPager, together with the server's page maximum.
							pageNo = result.getPageNo();
							productWall.setPageNo(pageNo);
							productWall.productListPager(orderArray, pageNo+1, result.getPageMax());
							actionComolete(getRequest());
						}else {
							productWall.productListError("null list");
							actionComolete(getRequest());
						}
					} catch (JSONException e) {
						productWall.productListError(e.getMessage());
						actionComolete(getRequest());
					}
				}else {
					// A failure with no data is reported as a list error, and a failure that
					// carries data is reported as a network error; both pass the server messages.
					if(result.getData() == null) {
						productWall.productListError(result.getMessages());
					}else {
						productWall.onNetError(result.getMessages());
					}
					actionComolete(getRequest());
				}
			}
		};
		// On a reset, a trash clear is issued, the stored list is dropped and page 0 is requested.
		// Otherwise the saved page is incremented, so a saved page of 2 requests page 3.
		if(req.isReset()) {
			op.executeAction(new TrashClearRequest(1, "oral/mepub"));
			productWall.setProductList(null);
			pageNo = 0;
		}else {
			pageNo = productWall.getPageNo();
			pageNo++;
		}
		return pagerMsgList(pager, pageNo);
	}

	/**
	 * Sends the list API call for one page with a page size of 10. If the pager holds no request,
	 * it completes at once and returns false. pid is added only when it is nonzero. A JSON error
	 * is reported, but the call is still sent without the pid.
	 */
	private boolean pagerMsgList(ApiPagerListener aPager, int aPage) {
		ProductRequest req = (ProductRequest) aPager.getRequest();
		if(req == null) {
			actionComolete(aPager.getRequest());
			return false;
		}else {
			JSONObject args = new JSONObject();
			try {
				if(req.getPID() != 0) {
					args.put("pid", req.getPID());
				}
			} catch (JSONException e) {
				productWall.productListError(e.getMessage());
			}
			DrupalApiRequest msgReq = new DrupalApiRequest(
					"shop/product/list", args, DrupalApiCmd.ENCRYPT_CLIENT);
			msgReq.setPager(10, aPage);
			msgReq.setApiListener(aPager);
			op.executeAction(msgReq);

			return true;
		}
	}

	private void loadProductDetail(ProductRequest req) {
		// Only a positive pid triggers a network call; zero or a negative pid reports "out of
		// product index" instead.
		if(req.getPID() > 0) {
			try {
				DrupalApiRequest apiReq = new DrupalApiRequest("shop/product/content",
						new JSONObject().put("pid", req.getPID()), DrupalApiCmd.ENCRYPT_CLIENT);
				apiReq.setApiListener(new DrupalApiRequest.ApiListener() {
					@Override
					public void onTimeout() {
						productWall.productLoadError(context.getString(R.string.timeout_try_again));
					}

					@Override
					public void onResult(DrupalApiResult result) {
						if(result.isSuccess()) {
							try {
								// A successful result with no JSON object leaves the wall
								// unchanged and reports no error.
								if(result.getJsonObject() != null) {
									productWall.productLoaded(result.getJsonObject());
								}
							} catch (JSONException e) {
								productWall.productLoadError(e.getMessage());
							}
						}else {
							productWall.productLoadError(result.getMessages());
						}
					}
				});
				op.executeAction(apiReq);
			} catch (JSONException e) {
				productWall.productLoadError(e.getMessage());
			}
		}else {
			productWall.productLoadError("out of product index");
		}
	}
}
