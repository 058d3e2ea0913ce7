/*
 * Converts an Interaction attribute to nested JSON and back. The object holds name, type and an
 * "orders" array; each order records its trigger type, trigger id and event plus an "actions"
 * array, and each action records target type, target id, action type and an "actionArgs" object of
 * named arguments. Decoding walks the same nesting in index order, rebuilding each
 * InteractionOrder and Action and adding them to a new Interaction, so the order of orders and
 * actions survives a round trip.
 */
package dli.vo.coder.json;

import android.util.Log;

import dli.vo.attribute.IAttribute;
import dli.vo.attribute.Interaction;
import dli.vo.coder.IAttributeCoder;
import dli.vo.interact.Action;
import dli.vo.interact.InteractionOrder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InteractionCoder implements IAttributeCoder {

	@Override
	public Object encode(IAttribute value) throws RuntimeException {
		if (value instanceof Interaction == false) {
			throw new RuntimeException("不合法資料輸入");
		}
		JSONObject output = new JSONObject();
		try {
			output.put("name", value.getName());
			// The tag comes from the attribute's own getType, while decode accepts only
			// "Interaction", so decoding succeeds only when the two agree.
			output.put("type", value.getType());
			
			JSONArray orders = new JSONArray();
			for (int i = 0; i < ((Interaction)value).size(); i++) {
				InteractionOrder interactionOrder = ((Interaction)value).getOrderByIndex(i);
				JSONObject orderData = new JSONObject();
				orderData.put("triggerType", interactionOrder.getTriggerType());
				orderData.put("triggerID", interactionOrder.getTriggerID());
				orderData.put("event", interactionOrder.getEvent());
				JSONArray actions = new JSONArray();
				for (int j = 0; j < interactionOrder.size(); j++) {
					Action action = interactionOrder.getActionByIndex(j);
					JSONObject actionData = new JSONObject();
					actionData.put("targetType", action.getTargetType());
					actionData.put("targetID", action.getTargetID());
					actionData.put("actionType", action.getActionType());
			        // Every action gets an actionArgs object, which is empty when the action has
			        // no argument names.
			        JSONObject args = new JSONObject();
			        for( String argName : action.getArgNames() ) {
			        	args.put(argName, action.getActionArg(argName));
					}
			        actionData.put("actionArgs", args);
				    actions.put(actionData);
				}
				orderData.put("actions", actions);
				orders.put(orderData);
			}
			output.put("orders", orders);
		} catch (JSONException ex) {
			// Errors are only printed; the partly built object is still returned.
			ex.printStackTrace();
		}
		return output;
	}

	@Override
	public IAttribute decode(Object value) throws RuntimeException {
		if (value instanceof JSONObject == false) {
			throw new RuntimeException("輸入資料並非 JSONObject");
		}
		Interaction in = null;
		JSONObject val = (JSONObject)value;
		
		try {
			if (val.has("type") == false || "Interaction".equals(val.getString("type")) == false) {
				throw new RuntimeException("不合法的資料輸入");
			}
			in = new Interaction(val.getString("name"));
			for (int i = 0; i < val.getJSONArray("orders").length(); i++) {

				InteractionOrder order = new InteractionOrder(val.getJSONArray("orders").getJSONObject(i).getString("triggerType"),
						val.getJSONArray("orders").getJSONObject(i).getString("triggerID"),
						val.getJSONArray("orders").getJSONObject(i).getString("event"));
				for (int j = 0; j < val.getJSONArray("orders").getJSONObject(i).getJSONArray("actions").length(); j++) {
					Map<String,String> args = new HashMap<String,String>();
					// isNull is true both for a missing key and for a JSON null, so either case
					// gives the action an empty argument map.
					if (val.getJSONArray("orders").getJSONObject(i).getJSONArray("actions").getJSONObject(j).isNull("actionArgs") == false) {

						Iterator<?> argNames = val.getJSONArray("orders").getJSONObject(i).getJSONArray("actions").getJSONObject(j).getJSONObject("actionArgs").keys();
						 while(argNames.hasNext()) {
							 String argName = (String)argNames.next();
							 // Each argument value is read back with getString, so arguments come
							 // back as strings.
							 args.put(argName, val.getJSONArray("orders").getJSONObject(i).getJSONArray("actions").getJSONObject(j).getJSONObject("actionArgs").getString(argName));
						 }
					}
					Action action = new Action(val.getJSONArray("orders").getJSONObject(i).getJSONArray("actions").getJSONObject(j).getString("targetType"),
							val.getJSONArray("orders").getJSONObject(i).getJSONArray("actions").getJSONObject(j).getString("targetID"),
							val.getJSONArray("orders").getJSONObject(i).getJSONArray("actions").getJSONObject(j).getString("actionType"),
							args);
					order.addAction(action);
				}
				in.addOrder(order);
			}
		} catch (JSONException ex) {
			// Any malformed order or action discards the whole Interaction and returns null; the
			// type-check RuntimeException above is not caught here.
			Log.d("trace", ex.toString());
			ex.printStackTrace();
			in = null;
		}
		return in;
	}

}
