// Shared by the calculator pages. Prefill from the query string: area (㎡), price (元/㎡) and
// total (元; area*price when absent). Loan pages show amounts in 万元 and take total as the house
// price from which the loan (total less the down payment) is worked out.
function $(id){return document.getElementById(id);}
function v(id){var e=$(id);return e&&parseFloat(e.value)||0;}
function q(k){var m=new RegExp('[?&]'+k+'=([^&#]*)').exec(location.search);return m&&parseFloat(decodeURIComponent(m[1]))||0;}
function r2(x){return (Math.round(x*100)/100).toFixed(2);}
function rows(a){$('out').innerHTML=a.map(function(r){return r.length<2?'<tr><th colspan="2">'+r[0]+'</th></tr>':'<tr><td>'+r[0]+'</td><td>'+r[1]+'</td></tr>';}).join('');}
// P yuan over n months at r % a year: [等额本息 monthly, its interest, 等额本金 first month, monthly decrease, its interest]
function pay(P,r,n){var i=r/1200,k=Math.pow(1+i,n),m=i?P*i*k/(k-1):P/n;return [m,m*n-P,P/n+P*i,P/n*i,P*i*(n+1)/2];}
// Loan from total and down payment: all commercial (biz) or all fund, or in a combination biz = loan - fund.
function base(){var l=v('total')*(1-v('down')/100);if($('biz')&&$('fund'))$('biz').value=r2(Math.max(l-v('fund'),0));else($('biz')||$('fund')).value=r2(l);}
function calc(){var n=v('years')*12,P=(v('biz')+v('fund'))*1e4;if(!n)return rows([]);
	var a=pay(v('biz')*1e4,v('rate'),n),b=pay(v('fund')*1e4,v('frate'),n),s=a.map(function(x,j){return x+b[j];});
	rows([['等额本息'],['每月月供(元)',r2(s[0])],['支付利息(元)',r2(s[1])],['还款总额(元)',r2(P+s[1])],
		['等额本金'],['首月月供(元)',r2(s[2])],['每月递减(元)',r2(s[3])],['支付利息(元)',r2(s[4])],['还款总额(元)',r2(P+s[4])]]);}
function init(f){var t=q('total')||q('area')*q('price');
	if($('area')){$('area').value=q('area')||'';$('price').value=q('price')||'';if(t)$('total').value=t;}
	else if(t){$('total').value=r2(t/1e4);base();}
	document.oninput=document.onchange=function(e){var id=e.target.id;
		if($('down')&&(id=='total'||id=='down'||id=='fund'&&$('biz')))base();
		if(id=='area'||id=='price')$('total').value=r2(v('area')*v('price'));f();};
	f();}
