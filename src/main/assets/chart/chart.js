// Small canvas charts shared by index.html and project.html; the *.js.mustache scripts call them.
// draw(id, labels, series): series items {name, data, bar, right} (bar: drawn as bars, else a line;
// right: own scale on the right). pie(id, [[label, value], ...]). The canvas's CSS size is used.
function col(i){return 'hsl('+(8+i*137)%360+',62%,50%)';}
function cv(id){var c=document.getElementById(id),r=window.devicePixelRatio||1,w=c.clientWidth,h=c.clientHeight,g=c.getContext('2d');if(!w||!h)return;
	c.width=w*r;c.height=h*r;g.scale(r,r);g.font='11px sans-serif';g.textBaseline='middle';return [g,w,h];}
function fmt(v){return Math.abs(v)>=1e5?+(v/1e4).toFixed(1)+'万':String(+v.toFixed(2));}
function axis(ss){var lo=Infinity,hi=-Infinity,b=0;
	ss.forEach(function(s){b=b||s.bar;s.data.forEach(function(v){lo=Math.min(lo,v);hi=Math.max(hi,v);});});
	if(b)lo=Math.min(lo,0);if(!isFinite(lo))lo=0;if(!(hi>lo))hi=lo+1;
	var st=Math.pow(10,Math.floor(Math.log((hi-lo)/4)/Math.LN10)),f=(hi-lo)/4/st;st*=f>5?10:f>2?5:f>1?2:1;
	return {lo:Math.floor(lo/st)*st,hi:Math.ceil(hi/st)*st,st:st};}
// Each chart is drawn again when the page is resized (e.g. a hidden WebView shown later).
var redraw={};window.onresize=function(){for(var k in redraw)redraw[k]();};
function draw(id,labels,ss){redraw[id]=function(){draw(id,labels,ss);};var a=cv(id);if(!a)return;
	var g=a[0],w=a[1],h=a[2],n=labels.length,rs=ss.filter(function(s){return s.right;}),
		L=46,T=28,B=22,pw=w-L-(rs.length?46:12),ph=h-T-B,bw=pw/Math.max(n,1),nb=0,k=0,x=L,lw=0,i,
		ax=[axis(ss.filter(function(s){return !s.right;})),rs.length?axis(rs):null];
	ss.forEach(function(s){if(s.bar)nb++;});
	ax.forEach(function(A,j){if(!A)return;g.textAlign=j?'left':'right';
		for(var v=A.lo;v<=A.hi+A.st/2;v+=A.st){var y=T+ph-(v-A.lo)/(A.hi-A.lo)*ph;
			if(!j){g.strokeStyle='#ddd';g.beginPath();g.moveTo(L,y);g.lineTo(L+pw,y);g.stroke();}
			g.fillStyle='#888';g.fillText(fmt(v),j?L+pw+4:L-4,y);}});
	for(i=0;i<n;i++)lw=Math.max(lw,g.measureText(labels[i]).width);
	g.textAlign='center';g.fillStyle='#666';
	for(i=0;i<n;i+=Math.max(1,Math.ceil(n*(lw+8)/pw)))g.fillText(labels[i],L+bw*(i+.5),h-B/2);
	ss.forEach(function(s,si){var A=ax[s.right?1:0],d=s.data.slice(0,n),
			Y=function(v){return T+ph-(v-A.lo)/(A.hi-A.lo)*ph;};
		g.fillStyle=g.strokeStyle=col(si);g.lineWidth=2;
		if(s.bar){var bb=bw*.7/nb,o=L+bw*.15+bb*k++;d.forEach(function(v,i){g.fillRect(o+bw*i,Y(v),bb,Y(0)-Y(v));});}
		else{g.beginPath();d.forEach(function(v,i){g[i?'lineTo':'moveTo'](L+bw*(i+.5),Y(v));});g.stroke();
			d.forEach(function(v,i){g.beginPath();g.arc(L+bw*(i+.5),Y(v),2.5,0,7);g.fill();});}
		g.fillRect(x,9,10,10);g.textAlign='left';g.fillStyle='#555';g.fillText(s.name,x+13,14);
		x+=g.measureText(s.name).width+26;});}
function pie(id,d){redraw[id]=function(){pie(id,d);};var a=cv(id);if(!a)return;var g=a[0],w=a[1],h=a[2],s=0,r=Math.min(h/2-8,w/4),cy=h/2,an=-Math.PI/2,
		lh=Math.min(18,(h-8)/d.length);
	d.forEach(function(p){s+=p[1];});g.textAlign='left';
	d.forEach(function(p,i){var e=an+(s?p[1]/s:0)*2*Math.PI,y=cy+(i-(d.length-1)/2)*lh;
		g.fillStyle=col(i);g.beginPath();g.moveTo(r+10,cy);g.arc(r+10,cy,r,an,e);g.fill();an=e;
		g.fillRect(2*r+30,y-5,10,10);g.fillStyle='#555';
		g.fillText(p[0]+' '+fmt(p[1])+' ('+(s?p[1]/s*100:0).toFixed(1)+'%)',2*r+44,y);});}
